/*
 * Exercises the course-of-action framework in a one-day simulation of a truck that loads and then
 * drives. Each test sets the static scenario flags, which reset clears first, and then calls run.
 * run builds the depot's resource manager and workers, and a context whose Truck performs the
 * "deliver" aspect, plus "deliverAgain" when secondCourse is set. The framework builds the models,
 * processes and roles, and they read the same static fields. Each model records its step
 * completions in performed and registers itself in models, so the assertions can read its step
 * statistics afterwards. The last tests check how an external model picks its runModel method.
 */
package anl.dias.coa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import anl.dias.core.Entity;
import anl.dias.core.ModelState;
import anl.dias.core.rmi.RMIExternalModelTest;
import anl.dias.simulation.ApplicationData;
import anl.dias.simulation.Context;
import anl.dias.simulation.ContextBuilder;
import anl.dias.simulation.Frame;
import anl.dias.simulation.RegionDefinition;
import anl.dias.simulation.SimEvent;
import anl.dias.simulation.SimulationManager;
import anl.dias.simulation.SimulationManagerThread;
import anl.dias.simulation.SimulationUtilities;
import anl.util.system.Log;
import anl.util.time.TimeInterval;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/**
 * Trucks deliver from a depot: a course of action "load" (30 min) then "drive" (60 min), whose
 * steps take drivers or loaders from the depot's resource pools.
 */
public class CourseOfActionTest {

	/** What each scenario sets up. */
	static boolean carryDriver, multipleLoaders, secondaryRole, declining, timeouts, secondCourse, namedDriver;
	/**
	 * -1 means no staff change is scheduled; loadStarts counts loadTime calls.
	 */
	static int hireAtMinute, fireAtMinute, loadStarts;
	/**
	 * Entries are "<model class name> load" or "<model class name> drive", appended in completion
	 * order by the model callbacks.
	 */
	static List performed;
	static Depot depot;
	static Worker[] workers;
	/**
	 * Snapshot of the depot's pool statistics, taken in loaded() while the load step still holds
	 * its resources.
	 */
	static Map poolStats;
	/**
	 * Keyed by model class and filled by the DeliveryModel constructor; reset never clears it, so
	 * it holds the most recently built instance of each class.
	 */
	static Map models = new HashMap();

	/**
	 * Holder for the Participant that the framework attaches; run passes each worker to
	 * Participant.enableParticipation before the depot manages it.
	 */
	public static class Worker implements ParticipantOwner {
		Participant participant;

		public Participant getParticipant() {
			return participant;
		}

		public void setParticipant(Participant p) {
			participant = p;
		}
	}

	/**
	 * Holder for the ResourceManager that run attaches through
	 * ResourceManager.enableResourceManagement.
	 */
	public static class Depot implements ResourceManagerOwner {
		ResourceManager manager;

		public ResourceManager getResourceManager() {
			return manager;
		}

		public void setResourceManager(ResourceManager m) {
			manager = m;
		}
	}

	/**
	 * Single-resource role; when declining is set, whatNext offers no agenda item, so a request
	 * for this role is never taken up.
	 */
	public static class DriverRole extends Role {
		public DriverRole(ParticipantOwner owner, ResourceManager manager, String roleType) {
			super(owner, manager, roleType);
		}

		public short resourceAllocationType() {
			return SINGLE_RESOURCE_ALLOCATION;
		}

		public AgendaItem whatNext() {
			return declining ? null : firstAgendaItemForMe();
		}
	}

	/**
	 * Same declining behaviour as DriverRole, but with multiple allocation, so a step can take
	 * fractional shares such as 1.5 loaders.
	 */
	public static class LoaderRole extends DriverRole {
		public LoaderRole(ParticipantOwner owner, ResourceManager manager, String roleType) {
			super(owner, manager, roleType);
		}

		public short resourceAllocationType() {
			return MULTIPLE_RESOURCE_ALLOCATION;
		}
	}

	public static class DeliveryModel extends CourseOfActionModel {
		public DeliveryModel() {
			models.put(getClass(), this);
			// A null timeout leaves steps without a time limit; with timeouts set, a load that
			// cannot get its resources within 10 minutes counts as an exception.
			TimeInterval timeout = timeouts ? TimeInterval.minutes(10) : null;
			// The framework looks up the step's callbacks by the names given here: afterLoad names
			// the next step, loaded runs on completion, and loadTime supplies the duration.
			ActionStepTemplate load = new ActionStepTemplate("load", this, "afterLoad", "loaded", timeout,
				"loadTime");
			if (multipleLoaders) {
				// 1.5 loaders from the "depot" requestee, which DeliveryProcess supplies under
				// that key; with two loaders the step leaves 0.5 of the pool free.
				load.addParticipant(new StepParticipantTemplate("loaders", "loader", new Float(1.5),
					new Requestee("depot"), true, true));
			} else {
				load.addParticipant(new StepParticipantTemplate("driver", "driver", new Float(1),
					new Requestee("depot"), true, false));
			}
			addStep(load);
			ActionStepTemplate drive = new ActionStepTemplate("drive", this, "noNextStep", "driven", (TimeInterval) null,
				TimeInterval.minutes(60));
			// Only with carryDriver does drive request a driver, under the same participant name
			// as load; the tests then expect another course's load to wait until this drive ends.
			if (carryDriver) {
				drive.addParticipant(new StepParticipantTemplate("driver", "driver", new Float(1),
					new Requestee("depot"), false, false));
			}
			addStep(drive);
			// Execution starts at load; drive follows only because afterLoad returns "drive".
			setEntryStep("load");
		}

		protected String getName() {
			return getClass().getName();
		}

		/**
		 * Statistics must be kept for stepStats to find COAStepStats through getStats().
		 */
		protected boolean keepStats() {
			return true;
		}

		/** Asked once each time a load starts. */
		public TimeInterval loadTime() {
			// Counted so the multiple-loader test can check that the load started once, even
			// though two loaders had to commit.
			loadStarts++;
			return TimeInterval.minutes(30);
		}

		public String afterLoad() {
			return "drive";
		}

		public void loaded() {
			// Records and snapshots the pools at this point, when the test expects the driver pool
			// to be 0% available.
			performed.add(getName() + " load");
			poolStats = depot.getResourceManager().getResourcePoolStats();
		}

		public void driven() {
			performed.add(getName() + " drive");
		}
	}

	/**
	 * Same steps under its own class, so it has its own entry in models and its own name prefix in
	 * performed.
	 */
	public static class SecondModel extends DeliveryModel {
	}

	public static class Truck extends Entity {
		static {
			initializeEntityMetaData(Truck.class);
		}

		public Truck(Frame frame) {
			super(frame);
		}

		/**
		 * deliver and deliverAgain are mapped to DeliveryModel and SecondModel in
		 * Builder.getModelsForRegion.
		 */
		public static void initializeMetaAspects() {
			Entity.addMetaAspect(Truck.class, "deliver", "Truck - deliver");
			Entity.addMetaAspect(Truck.class, "deliverAgain", "Truck - deliver with a second model");
		}

		public static void initializeMetaParameters() {
		}

		public void initializeParametersToDefaults() {
		}

		protected void registerForEvents() {
			super.registerForEvents();
			SimulationManager mgr = SimulationUtilities.getSimulationManager();
			mgr.registerForEvent(this, "simulationStarted");
			mgr.registerForEvent(this, "staffChange");
		}

		/**
		 * The staff change is scheduled relative to the start time, then deliver is performed
		 * before deliverAgain, so DeliveryModel asks for resources first; the expected orders in
		 * performed rely on this.
		 */
		public void simulationStarted(SimEvent event) {
			SimulationManager mgr = SimulationUtilities.getSimulationManager();
			if (hireAtMinute >= 0)
				mgr.scheduleEvent("staffChange", this, TimeInterval.minutes(hireAtMinute).offset(mgr.getCurrentTime()));
			if (fireAtMinute >= 0)
				mgr.scheduleEvent("staffChange", this, TimeInterval.minutes(fireAtMinute).offset(mgr.getCurrentTime()));
			performAspect("deliver");
			if (secondCourse)
				performAspect("deliverAgain");
		}

		/** Hires the first worker as a driver, or lets him go. */
		public void staffChange(SimEvent event) {
			// Tests set at most one of hireAtMinute and fireAtMinute; a hire manages workers[0] as
			// a driver, and otherwise that worker is unmanaged, which preempts a load still in
			// progress.
			if (hireAtMinute >= 0)
				depot.getResourceManager().manageResource(workers[0], new String[] { "driver" }, 0);
			else
				depot.getResourceManager().unmanageResource(workers[0], "driver");
		}
	}

	/**
	 * Supplies the process input map; "depot" matches the Requestee in the step templates, and
	 * with namedDriver workers[0] is also passed as "driver".
	 */
	public static class DeliveryProcess extends CourseOfActionProcess {
		static {
			initializeProcessMetaData(DeliveryProcess.class);
		}

		public DeliveryProcess(anl.dias.core.Model model) {
			super(model);
		}

		public static void initializeInputParameters() {
		}

		public static void initializeMetaParameters() {
		}

		public static void initializeOutputParameters() {
		}

		public void initializeParametersToDefaults() {
		}

		protected Object buildProcessInputData() {
			Map input = new HashMap();
			input.put("depot", depot);
			if (namedDriver)
				input.put("driver", workers[0]);
			return input;
		}

		public void connectInputAndOutputParameters() {
		}

		public String getName() {
			return "DeliveryProcess";
		}

		protected void unpackageProcessOutputData(Object data) {
		}
	}

	/**
	 * Creates no application data and a single Truck; the two model categories tie the Truck's
	 * aspects to their models.
	 */
	public static class Builder extends ContextBuilder {
		Builder(RegionDefinition rd) {
			super(rd);
		}

		public ApplicationData createApplicationData(Frame frame, Context context) {
			return null;
		}

		public void createInitialEntities(Frame frame, ApplicationData appData, Context context) {
			instantiateParametersForEntity(new Truck(frame));
		}

		public Map getModelsForRegion(RegionDefinition region) {
			Map categories = new HashMap();
			addProcessToModelCategoryMap(categories, "COA", "Delivery", Truck.class, "deliver",
				DeliveryProcess.class, DeliveryModel.class);
			addProcessToModelCategoryMap(categories, "COA", "Second", Truck.class, "deliverAgain",
				DeliveryProcess.class, SecondModel.class);
			return categories;
		}
	}

	@Before
	public void reset() {
		carryDriver = multipleLoaders = secondaryRole = declining = timeouts = secondCourse = namedDriver = false;
		// -1 turns off both staff-change events.
		hireAtMinute = fireAtMinute = -1;
		loadStarts = 0;
		performed = new ArrayList();
		poolStats = null;
	}

	/**
	 * Staffs the depot with the given number of workers, each managed under the given roles
	 * (the first primary), and runs the day; returns the run's log.
	 */
	String run(int staff, String[] roles) throws Exception {
		depot = new Depot();
		ResourceManager.enableResourceManagement(depot);
		depot.getResourceManager().addManageableRole("driver", DriverRole.class);
		depot.getResourceManager().addManageableRole("loader", LoaderRole.class);
		// "cook" uses DriverRole, so a worker whose primary role is cook can still take driver
		// work as a secondary role.
		depot.getResourceManager().addManageableRole("cook", DriverRole.class);
		// At least one worker exists even when staff is 0, because staffChange and namedDriver use
		// workers[0]; only the first staff workers are put under management.
		workers = new Worker[Math.max(staff, 1)];
		for (int i = 0; i < workers.length; i++) {
			workers[i] = new Worker();
			Participant.enableParticipation(workers[i]);
			if (i < staff)
				depot.getResourceManager().manageResource(workers[i], roles, 0);
		}
		RegionDefinition rd = new RegionDefinition("Depot", "course of action test");
		Builder b = new Builder(rd);
		Context ctxt = b.buildContext("Delivery", "deliveries", b.getModelsForRegionAsList(rd), rd);
		// The run lasts one day, long enough for both steps of both courses to end.
		ctxt.setStartTime(new GregorianCalendar(2000, 0, 1).getTime());
		ctxt.setEndTime(new GregorianCalendar(2000, 0, 2).getTime());
		SimulationUtilities.setGlobalLogControl(false, true);
		File f = File.createTempFile("coa", ".log");
		SimulationManagerThread t = ctxt.createExecutionThread(Log.newLog(null, f.getPath(), false));
		t.start();
		// Waits at most 30 seconds; a run that has not finished by then fails the isDone
		// assertion.
		t.join(30000);
		assertTrue(t.isDone());
		String log = new String(Files.readAllBytes(f.toPath()));
		f.delete();
		// Any "Exception" in the log fails the test, with the whole log as the message.
		assertFalse(log, log.indexOf("Exception") >= 0);
		return log;
	}

	/**
	 * Linear search over the step statistics of the registered model instance; returns null if no
	 * step has that name.
	 */
	COAStepStats stepStats(Class modelClass, String step) {
		CourseOfActionModel m = (CourseOfActionModel) models.get(modelClass);
		for (Iterator s = m.getStats().getStepStats(); s.hasNext();) {
			COAStepStats st = (COAStepStats) s.next();
			if (st.getName().equals(step))
				return st;
		}
		return null;
	}

	static final String D = DeliveryModel.class.getName();

	@Test
	public void stepsRunInOrderWithADriverFromThePool() throws Exception {
		run(1, new String[] { "driver" });
		assertEquals(Arrays.asList(new Object[] { D + " load", D + " drive" }), performed);
		// At load completion the single driver is busy (0% available); after the run it is free
		// again (100%).
		ResourcePoolStats busy = (ResourcePoolStats) poolStats.get("driver");
		assertEquals(1, busy.getNumResources());
		assertEquals(0, busy.getPctAvailable(), 1e-6);
		assertEquals(1, depot.getResourceManager().getResourcePoolStats("driver").getPctAvailable(), 1e-6);
		assertEquals(1, stepStats(DeliveryModel.class, "drive").getExecutionCount());
	}

	@Test
	public void aDriverKeptIntoTheNextStep() throws Exception {
		carryDriver = true;
		run(1, new String[] { "driver" });
		assertEquals(Arrays.asList(new Object[] { D + " load", D + " drive" }), performed);
	}

	static final String S = SecondModel.class.getName();

	@Test
	public void aNamedDriverTakesTheSecondCourseOnceTheFirstLetsHimGo() throws Exception {
		// The second course's load gets the named driver only after the first course's load ends,
		// which gives the interleaved order.
		namedDriver = secondCourse = true;
		run(1, new String[] { "driver" });
		assertEquals(Arrays.asList(new Object[] { D + " load", S + " load", D + " drive", S + " drive" }), performed);
	}

	@Test
	public void aDriverKeptIntoTheNextStepIsNotTakenByAnotherCourse() throws Exception {
		// The driver stays held through the first drive, so the second course's load and drive
		// come only after it.
		carryDriver = secondCourse = true;
		run(1, new String[] { "driver" });
		assertEquals(Arrays.asList(new Object[] { D + " load", D + " drive", S + " load", S + " drive" }), performed);
	}

	@Test
	public void twoModelsTimeOutEach() throws Exception {
		// With no staff, each model's load times out once and nothing completes.
		timeouts = secondCourse = true;
		run(0, new String[] { "driver" });
		assertEquals(new ArrayList(), performed);
		assertEquals(1, stepStats(DeliveryModel.class, "load").getExceptionCount());
		assertEquals(1, stepStats(SecondModel.class, "load").getExceptionCount());
	}

	@Test
	public void aStepTakingSeveralLoadersStartsOnceAllCommitted() throws Exception {
		multipleLoaders = true;
		run(2, new String[] { "loader" });
		assertEquals(Arrays.asList(new Object[] { D + " load", D + " drive" }), performed);
		ResourcePoolStats loaders = (ResourcePoolStats) poolStats.get("loader");
		assertEquals(2, loaders.getNumResources());
		// 1.5 of 2 loaders taken leaves 0.5 free, so 0.5 / 2 = 0.25 available.
		assertEquals(0.25, loaders.getPctAvailable(), 1e-6);
		assertEquals(1, loadStarts);
	}

	@Test
	public void aStepTakingSeveralLoadersWaitsForThem() throws Exception {
		multipleLoaders = timeouts = secondCourse = true;
		run(2, new String[] { "loader" });
		// the second course finds 0.5 of the 1.5 loaders it needs and times out waiting
		assertEquals(Arrays.asList(new Object[] { D + " load", D + " drive" }), performed);
		assertEquals(1, stepStats(SecondModel.class, "load").getExceptionCount());
		ResourcePoolStats loaders = depot.getResourceManager().getResourcePoolStats("loader");
		// After the timeout the pool is fully free again, and no request is left in its queue.
		assertEquals(1, loaders.getPctAvailable(), 1e-6);
		assertEquals(0, loaders.getQueueLength());
	}

	/** A controller declaring an overload with two parameters before the one the model calls. */
	public static class Controller {
		public Float runModel(Float input, Float factor) {
			return null;
		}

		public Float runModel(Float input) {
			return null;
		}
	}

	/** The RMI example's model (runModel, Float in and out), looking in Controller. */
	public static class ControllerModel extends RMIExternalModelTest.DoublerModel {
		/**
		 * The lookup runs in the field initializer, when the model is constructed.
		 */
		Method found = getExecutionModelMethod(Controller.class);
	}

	/** A controller whose runModel takes a supertype of the model's Float input. */
	public static class NumberController {
		public Float runModel(Number input) {
			return null;
		}
	}

	public static class NumberControllerModel extends RMIExternalModelTest.DoublerModel {
		/**
		 * Expects the lookup to accept a runModel whose parameter type, Number, is a supertype of
		 * the Float input.
		 */
		Method found = getExecutionModelMethod(NumberController.class);
	}

	@Test
	public void anExternalModelFindsTheOverloadWithItsParameterCount() {
		assertEquals(1, new ControllerModel().found.getParameterTypes().length);
		assertEquals(Number.class, new NumberControllerModel().found.getParameterTypes()[0]);
	}

	@Test
	public void aDecliningRoleLeavesTheStepWaiting() throws Exception {
		declining = true;
		run(1, new String[] { "driver" });
		assertEquals(new ArrayList(), performed);
	}

	@Test
	public void aRequestBeforeTheRoleHasAResourceWaitsForOne() throws Exception {
		// No worker is managed until minute 30, so the load's start delay is 30 × 60 = 1800
		// seconds, while the driver's own wait time is expected to be 0.
		hireAtMinute = 30;
		run(0, new String[] { "driver" });
		assertEquals(Arrays.asList(new Object[] { D + " load", D + " drive" }), performed);
		COAStepStats load = stepStats(DeliveryModel.class, "load");
		assertEquals(1800, load.getAverageStartDelay(), 1e-3);
		COAStepParticipantStats driver = (COAStepParticipantStats) load.getParticipantStats().next();
		assertEquals(0, driver.getAverageWaitTime(), 1e-3);
	}

	@Test
	public void removingTheResourcePreemptsItsStep() throws Exception {
		// The driver is removed at minute 10 of the 30-minute load, so the load counts one
		// exception and nothing is performed.
		fireAtMinute = 10;
		run(1, new String[] { "driver" });
		assertEquals(new ArrayList(), performed);
		assertEquals(1, stepStats(DeliveryModel.class, "load").getExceptionCount());
	}

	@Test
	public void aSecondaryRoleIsAskedForWork() throws Exception {
		// The only worker's primary role is cook and its secondary role is driver; the delivery is
		// still expected to complete.
		run(1, new String[] { "cook", "driver" });
		assertEquals(Arrays.asList(new Object[] { D + " load", D + " drive" }), performed);
	}
}
