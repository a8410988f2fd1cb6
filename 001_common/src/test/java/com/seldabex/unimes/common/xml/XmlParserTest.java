/*
 * Drives XmlParser, loaded with xml-schema.xml, through RuleMessage. A request document is read
 * into WorkCalendar objects and written back unchanged. A missing mandatory tag and an unknown
 * schema are both refused. The header and body helpers match tag names ignoring case. REQUEST
 * writes its header element and tags in lower camel case, which getHeader accepts.
 */
package com.seldabex.unimes.common.xml;

import static org.junit.jupiter.api.Assertions.*;

import com.seldabex.unimes.common.message.RuleMessage;
import com.seldabex.unimes.common.model.common.com.WorkCalendar;
import com.seldabex.unimes.common.util.CommonUtil;
import com.seldabex.unimes.common.util.MesException;

import java.text.SimpleDateFormat;

import org.jdom.Document;
import org.junit.jupiter.api.Test;

class XmlParserTest {

	/**
	 * The second WorkCalendar carries only its id. Empty ErrCode and ErrMsg tags check that blank
	 * values still write back.
	 */
	static final String REQUEST = "<Msg><Command>GetCalendar</Command><Schema>WorkCalendar</Schema>"
			+ "<header><procName>TP01</procName><destSubject>Q.REQ</destSubject><replySubject>Q.REP</replySubject>"
			+ "<appName>app</appName><seqNo>S1</seqNo></header><GetCalendar>"
			+ "<WorkCalendar><WORKCALENDARID>W1</WORKCALENDARID><CALENDARDATE>20261217</CALENDARDATE><DAYOFWEEK>4</DAYOFWEEK></WorkCalendar>"
			+ "<WorkCalendar><WORKCALENDARID>W2</WORKCALENDARID></WorkCalendar>"
			+ "<ReplyStatus>PASS</ReplyStatus><ErrCode /><ErrMsg /></GetCalendar></Msg>";

	static XmlParser parser() throws Exception {
		XmlParser parser = new XmlParser();
		parser.setSchemaFile("xml-schema.xml");
		return parser;
	}

	@Test
	void requestDocumentReadsAndWritesBackByItsSchema() throws Exception {
		Document request = CommonUtil.string2Document(REQUEST);
		RuleMessage msg = new RuleMessage(request, parser());

		assertEquals("GetCalendar", msg.getCommand());
		assertEquals("Q.REP", msg.getHeader().getReplySubject());
		WorkCalendar first = (WorkCalendar) msg.getMessageSet().getList().get(0);
		assertEquals(Integer.valueOf(4), first.getDayOfWeek());
		// The schema's date format reads CALENDARDATE 20261217 as 17 December 2026, and DAYOFWEEK
		// becomes an Integer.
		assertEquals("2026-12-17", new SimpleDateFormat("yyyy-MM-dd").format(first.getCalendarDate()));
		assertEquals(2, msg.getMessageSet().getList().size());

		String written = CommonUtil.document2String(msg.getXml());
		// Both sides are parsed and printed through XMLOutputter so they compare in one format.
		// Equality means every tag read is written back with the same name and order.
		assertEquals(CommonUtil.document2String(request), CommonUtil.document2String(CommonUtil.string2Document(written)));
	}

	@Test
	void missingMandatoryTagAndUnknownSchemaAreRefused() throws Exception {
		XmlParser parser = parser();
		// Dropping W2's id leaves a mandatory entry empty. The exception's first parameter is the
		// property name workCalendarID, not the tag WORKCALENDARID.
		String noId = REQUEST.replace("<WORKCALENDARID>W2</WORKCALENDARID>", "");
		MesException e = assertThrows(MesException.class, () -> new RuleMessage(CommonUtil.string2Document(noId), parser));
		assertEquals("EmptyMandatory", e.getMessageKey());
		assertEquals("workCalendarID", e.getMessageParameters()[0]);

		// An unknown name only gives null from getXmlDefine, but building a message under that
		// schema throws.
		assertNull(parser.getXmlDefine("NoSuchSchema"));
		String unknown = REQUEST.replace("<Schema>WorkCalendar", "<Schema>NoSuchSchema");
		assertThrows(Exception.class, () -> new RuleMessage(CommonUtil.string2Document(unknown), parser));
	}

	@Test
	void headerAndBodyTagsAreReadAndSetIgnoringCase() throws Exception {
		XmlParser parser = parser();
		Document doc = CommonUtil.string2Document(REQUEST);

		assertEquals("S1", parser.getHeaderTag(doc, "SeqNo"));
		// SeqNo matches the existing seqNo tag and replaces its text. Extra matches nothing and is
		// appended to the header.
		parser.upsertHeaderTag(doc, "SeqNo", "S2");
		parser.upsertHeaderTag(doc, "Extra", "X");
		assertEquals("S2", parser.getHeader(doc).getSeqNo());
		assertEquals("X", parser.getHeaderTag(doc, "extra"));

		// After makeReplyDoc the body is named GetCalendar_REP, and upsertBodyTag finds it through
		// the renamed command.
		parser.makeReplyDoc(doc);
		parser.upsertBodyTag(doc, "ReplyStatus", "FAIL");
		assertEquals("GetCalendar_REP", parser.getCommand(doc));
		assertEquals("FAIL", doc.getRootElement().getChild("GetCalendar_REP").getChildText("ReplyStatus"));
		assertNull(parser.getHeader(CommonUtil.string2Document("<Msg><Command>C</Command></Msg>")));
	}
}
