/* libLSODE: the native half of anl.lsode.LSODELibrary. The integration itself is handed on to
 * SUNDIALS CVODE, of the same family as DLSODE (Adams 1-12 / BDF 1-5, same error weights). */
#include <jni.h>
#include <math.h>
#include <stdlib.h>
#include <cvode/cvode.h>
#include <cvode/cvode_diag.h>
#include <nvector/nvector_serial.h>
#include <sunmatrix/sunmatrix_dense.h>
#include <sunmatrix/sunmatrix_band.h>
#include <sunlinsol/sunlinsol_dense.h>
#include <sunlinsol/sunlinsol_band.h>
#include <sunnonlinsol/sunnonlinsol_fixedpoint.h>

/* One integrator per solver object, found again by a weak reference to the solver. */
typedef struct State {
    jweak solver;
    SUNContext ctx;
    void *cvode;
    N_Vector y;
    SUNMatrix a;
    SUNLinearSolver ls;
    SUNNonlinearSolver nls;
    int neq, itol;
    double *rtol, *atol;
    /* set for the length of one solve call */
    JNIEnv *env;
    jobject jsolver, fd;
    struct State *next;
} State;

static State *states;

static void freeState(JNIEnv *env, State *s)
{
    CVodeFree(&s->cvode);
    if (s->nls) SUNNonlinSolFree(s->nls);
    if (s->ls) SUNLinSolFree(s->ls);
    if (s->a) SUNMatDestroy(s->a);
    N_VDestroy(s->y);
    SUNContext_Free(&s->ctx);
    free(s->rtol);
    free(s->atol);
    (*env)->DeleteWeakGlobalRef(env, s->solver);
    free(s);
}

static jfieldID field(JNIEnv *env, jobject o, const char *name, const char *sig)
{
    return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, sig);
}

static jobject getObject(JNIEnv *env, jobject o, const char *name, const char *sig)
{
    return (*env)->GetObjectField(env, o, field(env, o, name, sig));
}

static int rhs(sunrealtype t, N_Vector y, N_Vector ydot, void *data)
{
    State *s = (State *) data;
    JNIEnv *env = s->env;
    jdoubleArray fy = getObject(env, s->fd, "y", "[D");
    jdoubleArray fydot;
    (*env)->SetDoubleField(env, s->fd, field(env, s->fd, "t", "D"), t);
    (*env)->SetDoubleArrayRegion(env, fy, 0, s->neq, N_VGetArrayPointer(y));
    (*env)->CallVoidMethod(env, s->jsolver,
        (*env)->GetMethodID(env, (*env)->GetObjectClass(env, s->jsolver), "odeFunction",
                            "(Lanl/lsode/LSODEFunctionData;)V"), s->fd);
    if ((*env)->ExceptionCheck(env)) return -1;
    fydot = getObject(env, s->fd, "ydot", "[D");
    (*env)->GetDoubleArrayRegion(env, fydot, 0, s->neq, N_VGetArrayPointer(ydot));
    (*env)->DeleteLocalRef(env, fy);
    (*env)->DeleteLocalRef(env, fydot);
    return 0;
}

/* ITOL 3 and 4: a relative tolerance per equation. */
static int errorWeights(N_Vector y, N_Vector ewt, void *data)
{
    State *s = (State *) data;
    double *yv = N_VGetArrayPointer(y), *w = N_VGetArrayPointer(ewt);
    int i;
    for (i = 0; i < s->neq; i++) {
        double tol = s->rtol[i] * fabs(yv[i]) + s->atol[s->itol == 4 ? i : 0];
        if (tol <= 0) return -1;
        w[i] = 1.0 / tol;
    }
    return 0;
}

static void quiet(int code, const char *module, const char *function, char *msg, void *data)
{
}

static double *copyArray(JNIEnv *env, jdoubleArray a)
{
    jsize n = (*env)->GetArrayLength(env, a);
    double *c = malloc(sizeof(double) * (n > 0 ? n : 1));
    (*env)->GetDoubleArrayRegion(env, a, 0, n, c);
    return c;
}

/* Sets up CVODE from the solver's fields; returns 0, or an ISTATE to report. */
static int create(JNIEnv *env, State *s, jobject solver, double t0, jint *iwork, jdouble *rwork)
{
    jint mf = (*env)->GetIntField(env, solver, field(env, solver, "mf", "I"));
    int meth = mf / 10, miter = mf % 10, rc;
    jdoubleArray jy = getObject(env, solver, "y", "[D");
    if (s->itol < 1 || s->itol > 4) return -3;
    s->rtol = copyArray(env, getObject(env, solver, "relativeTolerance", "[D"));
    s->atol = copyArray(env, getObject(env, solver, "absoluteTolerance", "[D"));
    if (SUNContext_Create(NULL, &s->ctx)) return -3;
    s->y = N_VNew_Serial(s->neq, s->ctx);
    (*env)->GetDoubleArrayRegion(env, jy, 0, s->neq, N_VGetArrayPointer(s->y));
    s->cvode = CVodeCreate(meth == 1 ? CV_ADAMS : CV_BDF, s->ctx);
    CVodeSetErrHandlerFn(s->cvode, quiet, NULL);
    rc = CVodeInit(s->cvode, rhs, t0, s->y);
    CVodeSetUserData(s->cvode, s);
    if (s->itol == 1) {
        rc |= CVodeSStolerances(s->cvode, s->rtol[0], s->atol[0]);
    } else if (s->itol == 2) {
        N_Vector atol = N_VNew_Serial(s->neq, s->ctx);
        int i;
        for (i = 0; i < s->neq; i++) NV_Ith_S(atol, i) = s->atol[i];
        rc |= CVodeSVtolerances(s->cvode, s->rtol[0], atol);
        N_VDestroy(atol);
    } else {
        rc |= CVodeWFtolerances(s->cvode, errorWeights);
    }
    if (miter == 0) {
        s->nls = SUNNonlinSol_FixedPoint(s->y, 0, s->ctx);
        rc |= CVodeSetNonlinearSolver(s->cvode, s->nls);
    } else if (miter == 2) {
        s->a = SUNDenseMatrix(s->neq, s->neq, s->ctx);
        s->ls = SUNLinSol_Dense(s->y, s->a, s->ctx);
        rc |= CVodeSetLinearSolver(s->cvode, s->ls, s->a);
    } else if (miter == 3) {
        rc |= CVDiag(s->cvode);
    } else if (miter == 5) {
        s->a = SUNBandMatrix(s->neq, iwork[1], iwork[0], s->ctx);
        s->ls = SUNLinSol_Band(s->y, s->a, s->ctx);
        rc |= CVodeSetLinearSolver(s->cvode, s->ls, s->a);
    } else {
        return -3;
    }
    if (iwork[5] > 0) rc |= CVodeSetMaxNumSteps(s->cvode, iwork[5]);
    if (rwork[6] > 0) rc |= CVodeSetMinStep(s->cvode, rwork[6]);
    return rc ? -3 : 0;
}

JNIEXPORT void JNICALL
Java_anl_lsode_LSODELibrary_solve(JNIEnv *env, jobject lib, jobject solver, jobject fd,
                                  jobject jd, jdouble tout)
{
    State **p, *s = NULL;
    jfieldID fIstate = field(env, solver, "istate", "I"), fT = field(env, solver, "t", "D");
    jint istate = (*env)->GetIntField(env, solver, fIstate);
    jintArray jiwork = getObject(env, solver, "iwork", "[I");
    jdoubleArray jrwork = getObject(env, solver, "rwork", "[D");
    jint *iwork = (*env)->GetIntArrayElements(env, jiwork, NULL);
    jdouble *rwork = (*env)->GetDoubleArrayElements(env, jrwork, NULL);
    double t = (*env)->GetDoubleField(env, solver, fT);
    sunrealtype tret = t;
    int rc;
    long nst = 0, nfe = 0, nje = 0, lrw = 0, liw = 0;
    int order = 0;

    /* Drop the integrators of collected solvers; find this solver's. */
    for (p = &states; *p;) {
        if ((*env)->IsSameObject(env, (*p)->solver, NULL)) {
            State *dead = *p;
            *p = dead->next;
            freeState(env, dead);
        } else {
            if ((*env)->IsSameObject(env, (*p)->solver, solver)) s = *p;
            p = &(*p)->next;
        }
    }
    if (s != NULL && istate == 1) {
        for (p = &states; *p != s; p = &(*p)->next);
        *p = s->next;
        freeState(env, s);
        s = NULL;
    }
    /* as DLSODE: a first call with TOUT = T returns at once, ISTATE still 1 */
    if (istate == 1 && tout == t)
        goto done;
    if (s == NULL) {
        s = calloc(1, sizeof(State));
        s->solver = (*env)->NewWeakGlobalRef(env, solver);
        s->neq = (*env)->GetIntField(env, solver, field(env, solver, "neq", "I"));
        s->itol = (*env)->GetIntField(env, solver, field(env, solver, "toleranceType", "I"));
        s->env = env;
        s->jsolver = solver;
        s->fd = fd;
        rc = create(env, s, solver, t, iwork, rwork);
        s->next = states;
        states = s;
        if (rc) {
            /* keep nothing: the next first call starts again */
            states = s->next;
            freeState(env, s);
            istate = rc;
            goto done;
        }
    }
    s->env = env;
    s->jsolver = solver;
    s->fd = fd;
    CVodeSetStopTime(s->cvode, tout);
    rc = CVode(s->cvode, tout, s->y, &tret, CV_NORMAL);
    if ((*env)->ExceptionCheck(env)) {
        /* the exception from odeFunction comes out of solve */
        (*env)->ReleaseIntArrayElements(env, jiwork, iwork, JNI_ABORT);
        (*env)->ReleaseDoubleArrayElements(env, jrwork, rwork, JNI_ABORT);
        return;
    }
    switch (rc) {
    case CV_SUCCESS: case CV_TSTOP_RETURN: istate = 2; break;
    case CV_TOO_MUCH_WORK: istate = -1; break;
    case CV_TOO_MUCH_ACC: istate = -2; break;
    case CV_ERR_FAILURE: istate = -4; break;
    case CV_CONV_FAILURE: istate = -5; break;
    case CV_ILL_INPUT: istate = -3; break;
    default: istate = -6;
    }
    (*env)->SetDoubleArrayRegion(env, getObject(env, solver, "y", "[D"), 0, s->neq,
                                 N_VGetArrayPointer(s->y));
    (*env)->SetDoubleField(env, solver, fT, tret);
    CVodeGetNumSteps(s->cvode, &nst);
    CVodeGetNumRhsEvals(s->cvode, &nfe);
    if (s->a) CVodeGetNumJacEvals(s->cvode, &nje);
    CVodeGetLastOrder(s->cvode, &order);
    CVodeGetWorkSpace(s->cvode, &lrw, &liw);
    CVodeGetLastStep(s->cvode, &rwork[10]);
    iwork[10] = nst;
    iwork[11] = nfe;
    iwork[12] = nje;
    iwork[13] = order;
    iwork[16] = lrw;
    iwork[17] = liw;
done:
    (*env)->SetIntField(env, solver, fIstate, istate);
    (*env)->ReleaseIntArrayElements(env, jiwork, iwork, 0);
    (*env)->ReleaseDoubleArrayElements(env, jrwork, rwork, 0);
}
