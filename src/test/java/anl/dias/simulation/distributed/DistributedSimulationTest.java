/*
 * Checks the RMI server manager on a registry at a free local port. One test server registers with
 * the manager through its monitor thread. The first client obtains that server, the manager's
 * listener sees the server's client, and a run over a set period writes its log. A second client's
 * request blocks until the first server is released back to the manager. A separate test checks
 * that terminate returns for a monitor thread that never started.
 */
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
		// Binds port 0 to learn a free port, then closes the socket so the registry can bind it.
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		LocateRegistry.createRegistry(port);
		String url = "//localhost:" + port + "/SimulationServerManager";
		SimulationServerManagerImpl.initialize(true, true, null, url);
		SimulationServerManagerImpl manager = new SimulationServerManagerImpl();
		assertTrue(manager.export(0));
		// the console asks an obtained server for its client
		final String[] heard = new String[1];
		// The listener asks the obtained server for its client's name; the assertions read heard
		// right after getSimServer returns.
		manager.addUpdateListener(new ServerManagerUpdateListener() {
			public void serverObtained(SimulationClient client, SimulationServer server) {
				try {
					heard[0] = server.getClient().getName();
				} catch (Exception e) {
					heard[0] = e.toString();
				}
			}
			public void serverRequested(SimulationClient client) {
			}
			public void serverReleased(SimulationServer server) {
			}
			public void serverAdded(SimulationServer server, String name) {
			}
			public void serverRemoved(SimulationServer server) {
			}
		});

		TestSimulationServer impl = new TestSimulationServer(null);
		UnicastRemoteObject.exportObject(impl, 0);
		// The monitor thread makes this server known to the manager at url, so getSimServer below
		// has a server to hand out.
		impl.startManagerMonitorThread(url);

		TestSimulationClient first = new TestSimulationClient("first");
		UnicastRemoteObject.exportObject(first, 0);
		SimulationServer server = SimulationServerImpl.getSimServer(first);
		assertEquals("first", server.getClient().getName());
		assertEquals("first", heard[0]);
		// A ten-day period; the server must still be in its initial state before execute.
		server.setTimePeriod(new GregorianCalendar(2000, 0, 1).getTime(), new GregorianCalendar(2000, 0, 11).getTime());
		assertTrue(server.isInInitialState());
		server.execute();
		assertTrue(server.getLogData().indexOf("New Demand") >= 0);

		final TestSimulationClient second = new TestSimulationClient("second");
		UnicastRemoteObject.exportObject(second, 0);
		final SimulationServer[] got = new SimulationServer[1];
		// The second request runs on its own thread because it blocks; still being alive after a
		// second shows it is waiting.
		Thread waiting = new Thread() {
			public void run() {
				got[0] = SimulationServerImpl.getSimServer(second);
			}
		};
		waiting.start();
		waiting.join(1000);
		assertTrue(waiting.isAlive());
		// The server is released and then returned to the manager, after which the waiting request
		// is expected to obtain it within 30 seconds.
		server.release();
		SimulationServerManagerImpl.getSimulationServerManager().releaseSimulationServer(server);
		waiting.join(30000);
		assertEquals("second", got[0].getClient().getName());
	}

	@Test(timeout = 10000)
	public void terminatingAMonitorThatNeverRanReturns() {
		new ServerManagerMonitorThread(null, null, "//localhost:1/SimulationServerManager").terminate();
	}
}
