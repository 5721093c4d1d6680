/*
 * Checks that a simulation can hand an entity parameter to a remote controller and write the
 * result back into the entity. At simulation start, Tank performs its "doubling" aspect, and the
 * builder's model map ties that aspect to DoublingProcess and DoublerModel. The process reads the
 * tank's level as its input and starts the model, which reaches the Doubler controller through the
 * shared static Doubler.url and calls runModel. The process then stores the returned value as
 * "doubled". The registry and the Doubler object must exist before the simulation runs, and the
 * test reads Doubler's static fields afterwards to see what the controller received.
 */
package anl.dias.core.rmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import anl.dias.core.Entity;
import anl.dias.core.ModelState;
import anl.dias.core.ParameterizedObject;
import anl.dias.core.Process;
import anl.dias.simulation.ApplicationData;
import anl.dias.simulation.Context;
import anl.dias.simulation.ContextBuilder;
import anl.dias.simulation.Frame;
import anl.dias.simulation.RegionDefinition;
import anl.dias.simulation.SimEvent;
import anl.dias.simulation.SimulationManagerThread;
import anl.dias.simulation.SimulationUtilities;
import anl.util.system.Log;

import java.net.ServerSocket;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * A tank whose level a remote controller doubles: the process hands the level to the controller
 * through an RMIExternalModel, and the result comes back into the tank.
 */
public class RMIExternalModelTest {

	/**
	 * Every method declares RemoteException, as Java RMI requires of the methods of a remote
	 * interface.
	 */
	public interface DoublerController extends RMIModelController {
		Object initializeModel(Object data) throws RemoteException;

		Float runModel(Float input) throws RemoteException;

		void terminateModel() throws RemoteException;
	}

	public static class Doubler extends AbstractRMIModelController implements DoublerController {
		/**
		 * These fields are static so that the test and DoublerModel can read them without holding
		 * a reference to the exported object; url must be set before the constructor runs, because
		 * getLookupName returns it.
		 */
		static String url;
		static Object initData;
		static Float input;
		static boolean terminated;

		public Doubler() throws RemoteException {
			initialize();
		}

		public String getLookupName() {
			return url;
		}

		public Object initializeModel(Object data) {
			initData = data;
			return "ready";
		}

		public Float runModel(Float in) {
			input = in;
			// Returns twice the input as a new Float, so the default level of 21 yields 42.
			return new Float(in.floatValue() * 2);
		}

		public void terminateModel() {
			terminated = true;
		}
	}

	public static class DoublerModel extends RMIExternalModel {
		protected RMIModelState newRMIModelState() {
			return new RMIModelState(this);
		}

		protected Object modelInitializationData(Process process) {
			// With DoublingProcess as the caller this yields "initialized by DoublingProcess", the
			// value the test expects in Doubler.initData.
			return "initialized by " + process.getName();
		}

		protected String modelControllerURI() {
			return Doubler.url;
		}

		protected String getExecutionMethodName() {
			// The method name and the Float input and output classes below match the signature of
			// DoublerController.runModel(Float).
			return "runModel";
		}

		public Class getInitializationDataClass() {
			return Object.class;
		}

		public Class getProcessInputDataClass() {
			return Float.class;
		}

		public Class getProcessOutputDataClass() {
			return Float.class;
		}

		protected String getName() {
			return "Doubler";
		}
	}

	public static class Tank extends Entity {
		static {
			// Registers the entity's aspects and parameters once, when the class loads.
			initializeEntityMetaData(Tank.class);
		}

		public Tank(Frame frame) {
			super(frame);
		}

		public static void initializeMetaAspects() {
			Entity.addMetaAspect(Tank.class, "doubling", "Tank - doubling");
		}

		public static void initializeMetaParameters() {
			ParameterizedObject.addMetaParameter(Tank.class, "level");
			ParameterizedObject.addMetaParameter(Tank.class, "doubled");
		}

		public void initializeParametersToDefaults() {
			// This default of 21 is the input the test expects the controller to receive.
			setValue("level", new Float(21));
		}

		protected void registerForEvents() {
			super.registerForEvents();
			// Subscribes the tank to the start event, so the doubling aspect runs once when the
			// run begins.
			SimulationUtilities.getSimulationManager().registerForEvent(this, "simulationStarted");
		}

		public void simulationStarted(SimEvent event) {
			performAspect("doubling");
		}
	}

	public static class DoublingProcess extends Process {
		static {
			initializeProcessMetaData(DoublingProcess.class);
		}

		public DoublingProcess(anl.dias.core.Model model) {
			super(model);
		}

		public static void initializeInputParameters() {
			addMetaInputParameter("level", DoublingProcess.class, "level", Tank.class, "parameterReadyIfNotNull");
		}

		public static void initializeMetaParameters() {
		}

		public static void initializeOutputParameters() {
			addMetaOutputParameter("doubled", DoublingProcess.class, "doubled", Tank.class);
		}

		public void initializeParametersToDefaults() {
		}

		protected Object buildProcessInputData() {
			return getInputParameterValue("level");
		}

		public void connectInputAndOutputParameters() {
			connectInputParameter("level", getEntity());
		}

		public String getName() {
			return "DoublingProcess";
		}

		protected boolean initializeAtSimulationStart() {
			return true;
		}

		/**
		 * The casts assume this process is only ever paired with DoublerModel, whose
		 * newRMIModelState builds the RMIModelState passed in here.
		 */
		protected void startProcess(ModelState modelState) {
			((DoublerModel) getModel()).executeModel((RMIModelState) modelState);
		}

		protected boolean terminateAfterExecution() {
			return true;
		}

		protected void unpackageProcessOutputData(Object data) {
			// Stores the controller's result on the owning tank, where the test reads it as
			// "doubled".
			getEntity().setValue("doubled", data);
		}
	}

	public static class Builder extends ContextBuilder {
		Tank tank;

		Builder(RegionDefinition rd) {
			super(rd);
		}

		public ApplicationData createApplicationData(Frame frame, Context context) {
			return null;
		}

		public void createInitialEntities(Frame frame, ApplicationData appData, Context context) {
			tank = new Tank(frame);
			// Keeps the tank in a field so the test can read its parameters after the run.
			instantiateParametersForEntity(tank);
		}

		public Map getModelsForRegion(RegionDefinition region) {
			Map categories = new HashMap();
			// Binds Tank's "doubling" aspect to DoublingProcess and DoublerModel under the
			// category "External", the name the test passes to buildContext.
			addProcessToModelCategoryMap(categories, "External", "Doubler", Tank.class, "doubling",
				DoublingProcess.class, DoublerModel.class);
			return categories;
		}
	}

	@Test(timeout = 60000)
	public void aRemoteControllerComputesTheEntitysParameter() throws Exception {
		// Binds port 0 to obtain a free port, then closes it so the RMI registry can listen there.
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		LocateRegistry.createRegistry(port);
		Doubler.url = "//localhost:" + port + "/Doubler";
		new Doubler();

		RegionDefinition rd = new RegionDefinition("Test", "external model test");
		Builder b = new Builder(rd);
		Context ctxt = b.buildContext("External", "external model", b.getModelsForRegionAsList(rd), rd);
		ctxt.setStartTime(new GregorianCalendar(2000, 0, 1).getTime());
		ctxt.setEndTime(new GregorianCalendar(2000, 0, 2).getTime());
		SimulationUtilities.setGlobalLogControl(true, false);
		SimulationManagerThread t = ctxt.createExecutionThread(Log.getLog());
		t.start();
		// Waits up to 30 s for the run; isDone then confirms that it finished rather than that the
		// wait timed out.
		t.join(30000);
		assertTrue(t.isDone());
		assertEquals("initialized by DoublingProcess", Doubler.initData);
		assertEquals(new Float(21), Doubler.input);
		assertEquals(new Float(42), b.tank.getValue("doubled"));
		assertTrue(Doubler.terminated);
	}
}
