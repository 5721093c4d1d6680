package anl.dias.simulation.distributed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import anl.dias.simulation.test.TestSimulationClient;
import anl.dias.simulation.test.TestSimulationServer;

import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;
import java.util.GregorianCalendar;

import org.junit.Test;

public class DistributedSimulationTest {

	@Test(timeout = 120000)
	public void aClientRunsOnTheManagersServerWhileASecondWaits() throws Exception {
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		LocateRegistry.createRegistry(port);
		String url = "//localhost:" + port + "/SimulationServerManager";
		SimulationServerManagerImpl.initialize(true, true, null, url);
		assertTrue(new SimulationServerManagerImpl().export(0));

		TestSimulationServer impl = new TestSimulationServer(null);
		UnicastRemoteObject.exportObject(impl, 0);
		impl.startManagerMonitorThread(url);

		TestSimulationClient first = new TestSimulationClient("first");
		UnicastRemoteObject.exportObject(first, 0);
		SimulationServer server = SimulationServerImpl.getSimServer(first);
		assertEquals("first", server.getClient().getName());
		server.setTimePeriod(new GregorianCalendar(2000, 0, 1).getTime(), new GregorianCalendar(2000, 0, 11).getTime());
		assertTrue(server.isInInitialState());
		server.execute();
		assertTrue(server.getLogData().indexOf("New Demand") >= 0);

		final TestSimulationClient second = new TestSimulationClient("second");
		UnicastRemoteObject.exportObject(second, 0);
		final SimulationServer[] got = new SimulationServer[1];
		Thread waiting = new Thread() {
			public void run() {
				got[0] = SimulationServerImpl.getSimServer(second);
			}
		};
		waiting.start();
		waiting.join(1000);
		assertTrue(waiting.isAlive());
		server.release();
		SimulationServerManagerImpl.getSimulationServerManager().releaseSimulationServer(server);
		waiting.join(30000);
		assertEquals("second", got[0].getClient().getName());
	}
}
