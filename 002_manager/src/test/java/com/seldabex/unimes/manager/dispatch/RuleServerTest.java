/*
 * Starts the whole rule server with RuleServer.start over an in-memory broker and
 * context-test-rules.xml, then sends requests through the server's own MesAdaptor. RecordingRule's
 * map shows which thread ran each seqNo. System.err is captured in LOG so the START and END lines
 * can be checked. Both helpers poll up to 200 times, 50 ms apart, about ten seconds, because rules
 * run on other threads. The tests cover the thread chosen by ProcName, the fallback queue, the
 * long-job thread, unknown and non-rule commands, and a stop that lets queued work finish.
 */
package com.seldabex.unimes.manager.dispatch;

import static org.junit.jupiter.api.Assertions.*;

import com.seldabex.unimes.common.adaptor.MesAdaptor;
import com.seldabex.unimes.common.message.Header;
import com.seldabex.unimes.common.message.RuleMessage;
import com.seldabex.unimes.common.util.CommonUtil;
import com.seldabex.unimes.manager.RuleServer;
import com.seldabex.unimes.manager.converter.MessageConverter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.List;
import java.util.Map;

import javax.jms.Destination;

import org.apache.activemq.broker.BrokerService;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.support.AbstractApplicationContext;
import org.springframework.jms.core.JmsTemplate;

class RuleServerTest {

	static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();
	static BrokerService broker;
	static AbstractApplicationContext server;
	static MesAdaptor adaptor;

	@BeforeAll
	static void start() throws Exception {
		// Standard error is redirected before the server starts, with autoflush, so every line it
		// writes there lands in LOG.
		System.setErr(new PrintStream(LOG, true));
		broker = new BrokerService();
		broker.setBrokerName("manager-test");
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.start();
		// The broker URL must be set before RuleServer.start builds the contexts.
		System.setProperty("jms.brokerUrl", "vm://manager-test?create=false");
		server = RuleServer.start("classpath:context-test-rules.xml");
		adaptor = server.getBean(MesAdaptor.class);
	}

	@AfterAll
	static void stop() throws Exception {
		server.close();
		broker.stop();
	}

	static RuleMessage request(String command, String procName, String seqNo) {
		RuleMessage msg = new RuleMessage(new Header("test", procName), command, "State");
		msg.getHeader().setSeqNo(seqNo);
		return msg;
	}

	static Thread ranOn(String seqNo) throws InterruptedException {
		// Returns null if the seqNo never ran within the ten seconds, which the assertNotNull
		// calls catch.
		for (int i = 0; i < 200 && !RecordingRule.RAN_ON.containsKey(seqNo); i++) {
			Thread.sleep(50);
		}
		return RecordingRule.RAN_ON.get(seqNo);
	}

	static String logged(String text) throws InterruptedException {
		for (int i = 0; i < 200 && !LOG.toString().contains(text); i++) {
			Thread.sleep(50);
		}
		return LOG.toString();
	}

	@Test
	void requestRunsItsRuleOnThePoolItsProcNameNamesBetweenStartAndEnd() throws Exception {
		// P2 goes as text with an empty ProcName and is expected on the same thread as TP01's P1.
		// P3, from TP02, is expected on a different one.
		adaptor.send(request("Record", "TP01", "P1"));
		adaptor.send(CommonUtil.document2String(server.getBean(MessageConverter.class).ruleMessage2Document(request("Record", "", "P2"))));
		adaptor.send(request("Record", "TP02", "P3"));

		assertSame(ranOn("P1"), ranOn("P2"));
		assertNotSame(ranOn("P1"), ranOn("P3"));
		assertNotNull(ranOn("P3"));

		// P3's END line is waited for because it is sent last. A START line has the command and
		// seqNo tab-separated, a trailing tab, then the message XML. An END line gives the time in
		// secs, and the pattern allows exponent forms such as 1.5E-4.
		String log = logged("END\tRecord\tP3");
		assertTrue(log.contains("RULE_MESSAGE - START\tRecord\tP1\t\n<Msg>"), log);
		assertTrue(log.matches("(?s).*RULE_MESSAGE - END\tRecord\tP1\tTime = [0-9.E-]+ secs\n<Msg>.*"), log);
	}

	@Test
	void requestOnTheFallbackQueueRunsItsRule() throws Exception {
		Map<?, ?> destinationList = server.getBean("destinationList", Map.class);
		// This bypasses the adaptor and puts the request straight on RULE_REQ_1 through the second
		// template. The server is expected to listen there as well.
		server.getBean("jmsTemplate_1", JmsTemplate.class).convertAndSend((Destination) destinationList.get("RULE_REQ_1"), request("Record", "", "F1"));

		assertNotNull(ranOn("F1"));
	}

	@Test
	void longJobRunsOnItsOwnThread() throws Exception {
		// L2 uses the LongRecord command with an empty ProcName, and it must run on a thread other
		// than TP01's.
		adaptor.send(request("Record", "TP01", "L1"));
		adaptor.send(request("LongRecord", "", "L2"));

		assertNotNull(ranOn("L2"));
		assertNotSame(ranOn("L1"), ranOn("L2"));
	}

	@Test
	void unknownCommandAndBeanThatIsNotARuleAreLoggedAndNothingRuns() throws Exception {
		// xmlParser is a real bean in the context but not a rule, so it takes a different log line
		// from an unknown command. Neither may reach a START line.
		adaptor.send(request("NoSuchRule", "", "U1"));
		adaptor.send(request("xmlParser", "", "U2"));

		String log = logged("xmlParser bean is not rule.");
		assertTrue(log.contains("There is no Rule that fits for the NoSuchRule."), log);
		assertFalse(log.contains("START\tNoSuchRule") || log.contains("START\txmlParser"), log);
	}

	@Test
	void stopLetsQueuedTasksFinish() throws Exception {
		// An absolute path exercises the file: prefix in RuleServer.start. onMessage is called
		// directly, without JMS, to queue three slow tasks on one ProcName.
		AbstractApplicationContext second = RuleServer.start(new File(RuleServerTest.class.getResource("/context-test-rules.xml").toURI()).getAbsolutePath());
		TaskManager taskManager = second.getBean(TaskManager.class);
		for (String seqNo : new String[] { "S1", "S2", "S3" }) {
			taskManager.onMessage(request("SlowRecord", "TP01", seqNo));
		}

		// close returns only after the queued tasks are done, so all three seqNos can be checked
		// without polling.
		second.close();

		assertTrue(RecordingRule.RAN_ON.keySet().containsAll(List.of("S1", "S2", "S3")));
	}
}
