package anl.dias.simulation.distributed;

import anl.dias.simulation.Context;
import anl.dias.simulation.SimulationManagerThread;
import anl.dias.simulation.SimulationUtilities;
import anl.dias.simulation.distributed.gui.SimulationServerWindow;
import anl.util.system.BlockClosure;
import anl.util.system.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.Date;

/**
 * This class provides the implementation for the SimulationServer Interface.
 * It supports a subset of the DIAS_SimulationSystem application interface
 * to provide the ability to distribute an application among multiple system
 * including remote system.
 * 
 */
public abstract class  SimulationServerImpl implements SimulationServer, ServerMonitor {

	private String serverName;
	private String serverStatus;
	private SimulationClient client; // set when server is used by a client
	private Date startDate;
	private Date endDate;
	private ServerMonitor monitor;
	private ServerMonitor runMonitor; // the monitor given to startSimulation
    /**
     * Stays null until startManagerMonitorThread is called. terminateManagerMonitorThread relies
     * on it being set.
     */
    ServerManagerMonitorThread monitorThread; // thread that monitors the server manager
    
    private String simState;
	private Date simDate;
	private float pctComplete;
	private SimulationManagerThread executionThread;
	private Context context;

public SimulationServerImpl() {
	this(null);
}
/**
 *	Creates a SimulationServerImpl named after the local host.
 */
public SimulationServerImpl( ServerMonitor _monitor){
	super();
	monitor = _monitor;
	try{
		InetAddress ip = InetAddress.getLocalHost();
		setServerName(ip.getHostName() + "[" + ip.getHostAddress() + "]");
	} catch(UnknownHostException e){ 
		e.printStackTrace();
		// serverName has not been assigned yet at this point, so the name becomes "Unknown Name".
		setServerName((serverName == null?"Unknown Name":serverName));
	}
}
/**
 * This method starts a separate thread (<code>ServerManagerMonitorThread</code>)
 * that monitors the SimulationServerManager. Each simulation server is required
 * to have a running SimuationServerManager see the Simulation Management documentation
 *
 * @param serverManagerURL - the URL of the Simulation Server manager
 */
public void startManagerMonitorThread(String serverManagerURL) {
	// Only a SimulationServerWindow monitor is given to the thread. Other monitors see manager
	// state only through statusChanged.
	if(monitor != null && monitor instanceof SimulationServerWindow ){
		monitorThread = new ServerManagerMonitorThread(this, (SimulationServerWindow)monitor,serverManagerURL);
		monitorThread.start();
	} else {
		monitorThread = new ServerManagerMonitorThread(this, null, serverManagerURL);
		monitorThread.start();
	}
}
/**
 * This method safely terminates the ServerManagerMonitorThread and then
 * sets it to null.
 */
public void terminateManagerMonitorThread(){
	// Blocks until the monitor thread has deregistered from the manager. It requires a prior
	// startManagerMonitorThread call.
	monitorThread.terminate();
	monitorThread = null;
}
/**
 * Subclasses must override this method to build the Context (containing simulation objects and values)
 * used by the simulation execution thread.
 */
protected abstract Context buildContext();
/*
 * This method is called when the simulation thread has finished execution.
 */
private void cleanupAfterExecution() {
	Log.removeLog();

	// A null thread means release() already took it. In that case executionDone is skipped and the
	// status stays as release() left it.
	if (executionThread == null) {
		context = null;
		return;	
	}
	executionThread = null;
	// executionDone runs before the context is dropped, so the subclass can still read results
	// from it.
	executionDone(context);
	context = null;
	statusChanged("Done");

}
/**
 * Attempt to connect to the client to make sure that <code>client</code> is still running
 * If it can't be reached (i.e. remove call to <code>ping()</code> fails, 
 * then return false and release this server so that it can be assigned to 
 * another client.
 *
 * @return true if the client is alive, otherwise false
 */
protected boolean clientIsAlive() {
	try {
		client.ping();
		return true;
	} catch (RemoteException e) {
		System.out.println("Client for server: "+serverName+" is not responding - attempting to release this server");
		// first get a connection to the SSM
		// try to release this server
		SimulationServerManager mgr = SimulationServerManagerImpl.getSimulationServerManager();
		try {
			// The server is cleared locally before the manager is told, matching the order used by
			// the client monitor thread.
			this.release();
			mgr.releaseSimulationServer(this);
		} catch (RemoteException re) {
			System.out.println("Unable to release the server: "+ serverName);
		}
		return false;
	}
}
/**
 * This method creates an instance of the subclass implementation of the 
 * simulation execution thread by calling createExecutionThread(ServerMonitor monior) with this as the ServerMonitor.
 */
private SimulationManagerThread createExecutionThread() {
	return createExecutionThread((ServerMonitor)this);	
}
/**
 * This method creates an instance of the subclass implementation of the 
 * simulation execution thread. 
 */
private SimulationManagerThread createExecutionThread( ServerMonitor serverMonitor) {
	// The subclass hooks run before buildContext. The context then creates the thread using
	// whatever log is current at that moment.
	statusChanged("Executing");
	updateSystemProperties();
	initializeExecution(); // each subclass must implement this method
	context = buildContext();
	// Every execution forces both console and file logging on, overriding any earlier global
	// setting.
	SimulationUtilities.setGlobalLogControl( true, true); 
	executionThread = context.createExecutionThread(serverMonitor,Log.getLog());
	Log.printLogs();
	return executionThread;	
}
public void dateChange(Date newDate, float pctDone) {
	setSimDate(newDate);
	setPctComplete(pctDone);
	if (monitor != null) {
		monitor.dateChange(newDate,pctDone);
	}
}
public void execute() {
	createExecutionThread();
	executionThread.startSimulation();

	try{
		// execute blocks its caller until the simulation ends. An interrupt returns at once and
		// skips cleanupAfterExecution.
		executionThread.join();
	} catch(InterruptedException e){
		return;
	}
	cleanupAfterExecution();
}
/**
 * This method will be called after each server's execution has terminated,
 * but before the Thread and application have been cleaned up.
 * It is usually used to extract data from the run.
 */
protected abstract void executionDone(Context c);
public SimulationClient getClient() throws RemoteException {
	return client;	
}
protected  Date getEndDate(){ return endDate;}
public String getName() throws RemoteException {
	return serverName;
}
private float getPctComplete() {
	return pctComplete;
}
private Date getSimDate() {
	return simDate;
}
/**
 * Returns a SimulationServer object from the server manager.
 * This obtains the SimulationServerManager and requests a 
 * SimulationServer be assigned.
 *
 * @param client - the client requesting the server.
 * @return SimulationServer -the remote object reference
 */ 
public static SimulationServer getSimServer(SimulationClient client ) {
	SimulationServerManager mgr = SimulationServerManagerImpl.getSimulationServerManager();
	if (mgr == null) {
		return null;
	}
	try {
		System.out.println("requesting a server");
		SimulationServer simSvr = mgr.requestSimulationServer(client);
		System.out.println("got server: "+simSvr.getName());
		return simSvr;
	} catch (RemoteException  e) {
		e.printStackTrace();
		return null;
	}
}
private String getSimState() {
	return simState;
}
protected  Date getStartDate(){ return startDate;}
protected abstract void initializeExecution();
public void initializeLog( String rootDir ) {
	Log thisLog;
	try{
		thisLog = Log.newLog(System.out, new String("logifle.txt"),true);
		Log.setLog(thisLog);
	}catch(IOException ioe){ ioe.printStackTrace(); }
}
/**
 * Returns true if the simulation thread is in a terminal state.
 */
public boolean isDone() throws Exception {
	if ((executionThread != null) && (executionThread.isDone())){
		return true;
	}
	return false;
}
/**
 * Returns true if the simulation thread is in an initial state.
 */
public boolean isInInitialState() throws Exception {
	// With no execution thread, the server reports that it is in the initial state.
	if ((executionThread != null) && (!executionThread.isInInitialState())){
		return false;
	}
	return true;
}
/**
 * Returns true if the simulation thread is in the process of initializing to an initial state or has been initialized.
 */
public boolean isInitializing() throws Exception {
	if ((executionThread != null) && (executionThread.isInitializing())){
		return true;
	}
	return false;
}
/**
 * Returns true if the simulation thread is in a paused state.
 */
public boolean isPaused()  throws Exception {
	if ((executionThread != null) && (executionThread.isPaused())){
		return true;
	}
	return false;
}
/**
 * Returns true if the simulation thread is currently executing a simulation.
 */
public boolean isRunning() throws Exception {
	if ((executionThread != null) && (executionThread.isRunning())){
		return true;
	}
	return false;

}
public void obtained(SimulationClient newClient) throws RemoteException {
	client = newClient;
	statusChanged("In Use");
}
public void pauseSimulation() throws RemoteException {
	// This and the other simulation controls need an execution thread. Before execution starts, or
	// after release(), the field is null.
	executionThread.pauseSimulation();
}
/**
 * simply returns - used by clients and like to verify the server is still alive.
 */
public void ping() throws RemoteException {}
/**
 * This method is used to release this server, so that the serverManager
 * can assign it to another client. This method terminates the simulation thread, 
 * clears the startDate, endDate, and client, releases the data files, and then
 * reports that it is now available.
 */
public void release() {
	if(executionThread != null){
		// The field is cleared before terminating. That way a thread waiting in waitToCleanup or
		// execute finds it null and skips executionDone.
		SimulationManagerThread t = executionThread;
		executionThread = null;
		t.terminateSimulation();
		try {
			// An interrupt abandons the wait, but the release still completes.
			t.join();
		} catch (InterruptedException e) {;}
	}
	// clean up data files, etc.
	startDate = null;
	endDate = null;
	client = null;
	this.releaseData(); // model specific release of data files, etc.
	statusChanged("Available");
}
public abstract void releaseData(); 
public void resumeSimulation() throws RemoteException {
	executionThread.resumeSimulation();
}
public void schedulePauseSimulation( Date pauseTime) throws RemoteException {
	// The pause is scheduled at MaxUserPriority (95), the highest user priority.
	executionThread.getSimulationManager().scheduleEvent("pauseSimulation",pauseTime,SimulationUtilities.MaxUserPriority);
}
private void setPctComplete(float newPctComplete) {
	pctComplete = newPctComplete;
}
void setServerName( String newServerName) {
	nameChanged(newServerName);
}
public void nameChanged(String name) {
	serverName = name;
	if (monitor != null) {
		monitor.nameChanged(serverName);
	}
}
public void setServerNumber( int num ) throws RemoteException {
	setServerName(serverName + "-" + num);
}
private void setSimDate(Date newSimDate) {
	simDate = newSimDate;
}
private void setSimState(String newSimState) {
	simState = newSimState;
}
/**
 * entry point for distributed clients
 */
public void setTimePeriod(Date newStartDate, Date newEndDate) {

	statusChanged("Initializing");
	startDate = newStartDate;
	endDate = newEndDate;

	// The client must already be set through obtained(). If the ping fails, release() has cleared
	// the dates that were just stored.
	if(!clientIsAlive()) return;

}
public void startSimulation(ServerMonitor monitor) throws RemoteException {
	runMonitor = monitor;
	createExecutionThread(monitor);
	executionThread.startSimulation();
	// Unlike execute, this returns immediately, and cleanup happens when the simulation thread
	// ends.
	BlockClosure cleanup = new BlockClosure("Simulation Cleanup", this,"waitToCleanup");
	// need a separate thread so that cleanup isn't executed within the simulation thread
	cleanup.start();
}
public void stateChange(String newState) {
	setSimState(newState);
	if (monitor != null) {
		monitor.stateChange(newState);
	}		
}
public void statusChanged(String status) {
	serverStatus = status;
	if (monitor != null) {
		monitor.statusChanged(status);
	}
}
public void terminateSimulation() throws RemoteException {
	executionThread.terminateSimulation();
}
protected abstract void updateSystemProperties();

/**
* Wait to cleanup after simulation is done. A BlockClosure
* thread is started on this method to watch for the simulation to finish
* and call cleanup jobs
*/
public void waitToCleanup() {
	try {
		executionThread.join();
		cleanupAfterExecution();
	} catch (InterruptedException e) {;}
	// "Terminated" is reported to the run's monitor even if the wait was interrupted and no
	// cleanup ran.
	if (runMonitor != null) {
		runMonitor.stateChange("Terminated");
	}
}
public abstract String getLogData() throws RemoteException;

}
