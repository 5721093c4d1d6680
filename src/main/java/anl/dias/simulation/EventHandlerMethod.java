package anl.dias.simulation;

import java.lang.reflect.Method;

/*
 *  Provides indirect access for event handler methods to the event manager. All that can be done
 *  with an EventHandlerMethod is to use it to register for such events.
 *
 */
public  class EventHandlerMethod {

    private Method handlerMethod;
           
    /**
     * Package-private: only this package creates one and reads its Method back.
     */
    EventHandlerMethod(Method eventHandler) {
        handlerMethod = eventHandler;
    }
           
    Method getMethod() {
        return handlerMethod;
    }

}
