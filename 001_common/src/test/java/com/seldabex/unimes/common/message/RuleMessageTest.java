/*
 * Checks RuleMessage and MessageSet on their own, with no broker or schema file: the indented text
 * that toString gives, that clone yields equal but separate header and message-set objects, and
 * that named fields match names in any case and refuse empty or null names with MesException
 * "EmptyMandatory".
 */
package com.seldabex.unimes.common.message;

import static org.junit.jupiter.api.Assertions.*;

import com.seldabex.unimes.common.model.common.code.CodeMap;
import com.seldabex.unimes.common.model.common.state.State;
import com.seldabex.unimes.common.util.MesException;

import org.junit.jupiter.api.Test;

class RuleMessageTest {

	/**
	 * Two kinds of message go into one set, and the State also carries a custom attribute, so the
	 * text and the clone cover mixed items.
	 */
	static RuleMessage compose() throws Exception {
		State state = new State();
		state.setStateID("RUN");
		state.setAttribute("lotId", "L1");
		CodeMap codeMap = new CodeMap();
		codeMap.setCodeID("C1");
		codeMap.setCodeLevel(2);

		RuleMessage msg = new RuleMessage(new Header("Q.REQ", "Q.REP", "app", "TP01", "S1"), "TxnState", "State");
		msg.getMessageSet().addMessage(state);
		msg.getMessageSet().addMessage(codeMap);
		return msg;
	}

	@Test
	void composedMessageReadsAsText() throws Exception {
		String text = compose().toString();

		// toString indents one tab per level: header tags at two tabs, set items at three, item
		// fields at four. The body element is named after the command TxnState. replyStatus reads
		// PASS although the test never set it.
		assertTrue(text.startsWith("<Msg>\n\t<Command>TxnState</Command>\n\t<Schema>State</Schema>"));
		assertTrue(text.contains("\n\t\t<DestSubject>Q.REQ</DestSubject>"));
		assertTrue(text.contains("\n\t\t<replyStatus>PASS</replyStatus>"));
		assertTrue(text.contains("\n\t\t\t<State>"));
		assertTrue(text.contains("\n\t\t\t\t<stateID>RUN</stateID>"));
		assertTrue(text.contains("\n\t\t\t\t<codeLevel>2</codeLevel>"));
		assertTrue(text.endsWith("\n\t</TxnState>\n</Msg>"));
	}

	@Test
	void cloneGivesEqualSeparateCopy() throws Exception {
		RuleMessage msg = compose();
		RuleMessage copy = msg.clone();

		// Equal text with different objects shows the header and message set are copied, not
		// shared.
		assertEquals(msg.toString(), copy.toString());
		assertNotSame(msg.getMessageSet(), copy.getMessageSet());
		assertNotSame(msg.getHeader(), copy.getHeader());

		State state = (State) msg.getMessageSet().getList().get(0);
		State stateCopy = state.clone();
		assertEquals(state.toString(), stateCopy.toString());
		// An unset parent code stays null in the copy.
		assertNull(((CodeMap) msg.getMessageSet().getList().get(1)).clone().getParentCodeID());

		// "LOTID" is the same key as "lotId", because names ignore case. Changing it on the copy
		// must leave the original's "L1".
		stateCopy.setAttribute("LOTID", "L2");
		copy.getHeader().setSeqNo("S2");
		assertEquals("L1", state.getAttribute("lotid"));
		assertEquals("S1", msg.getHeader().getSeqNo());
	}

	@Test
	void namedFieldsIgnoreCaseAndRefuseEmptyNames() throws Exception {
		MessageSet set = new MessageSet();
		// A property set as "Area" reads back as "AREA". An override set as "mode" is removed as
		// "MODE".
		set.setProperty("Area", "A1");
		assertEquals("A1", set.getProperty("AREA"));
		set.setOverride("mode", "M");
		set.removeOverride("MODE");
		assertEquals(0, set.getOverridesCount());

		State state = new State();
		CustomedFields fields = new CustomedFields();
		fields.put("eqp", "E1");
		// A map handed in directly, with a lower-case key, still answers to "Eqp" and counts one
		// entry.
		state.setAttributes(fields);
		assertEquals("E1", state.getAttribute("Eqp"));
		assertEquals(1, state.getAttributesCount());

		// An empty name is refused, as is a null one on getProperty and an empty one on
		// addCustomMessage.
		MesException e = assertThrows(MesException.class, () -> state.setAttribute("", "x"));
		assertEquals("EmptyMandatory", e.getMessageKey());
		assertThrows(MesException.class, () -> set.getProperty(null));
		assertThrows(MesException.class, () -> state.addCustomMessage("", null));
	}
}
