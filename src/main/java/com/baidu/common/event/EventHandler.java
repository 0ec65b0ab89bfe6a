/*
 * Handler subclass that receives bus events by reflection. At construction it scans the runtime
 * class and its superclasses for interfaces that extend EventContract. For each one it gets the
 * channel id from the bus and maps id-plus-method-name keys to the interface methods. register
 * joins those channels and turns on delivery, and handleMessage invokes the method matching the
 * Message on this handler. In chain mode a false return passes the event to the previous handler.
 */
package com.baidu.common.event;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;

import com.baidu.common.helper.AppInfo;
import com.google.gson.internal.LinkedTreeMap;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class EventHandler extends Handler {
    /**
     * The key is the channel id followed by the method name; for example, id 3 and onLogin give
     * 3onLogin.
     */
    protected Map<String, Method> mEventCallbacks = new LinkedTreeMap<String, Method>();
    /**
     * Maps a channel id to its event interface so that a declined chained event can be resent.
     */
    protected SparseArray<Class<EventContract>> mEventCache = new SparseArray<Class<EventContract>>();
    /**
     * Stays -1 until the bus assigns an id in register.
     */
    private int mId = -1;
    private Set<Class<? extends EventContract>> mEvents = new LinkedHashSet<Class<? extends EventContract>>();
    private WeakReference<Context> mContext;
    /**
     * Starts true, so messages are dropped until register; unregister sets it back.
     */
    private boolean isFinished = true;

    public EventHandler(Context context) {
        init(context);
    }

    public EventHandler(Context context, Looper looper) {
        super(looper);
        init(context);
    }

    /**
     * 扫描类及其父类实现的所有接口，找到关注类型的Event和对应的callback方法
     */
    private void collectEvents(Class<?> subscriber) {
        // 扫描到EventHandler或Object时停止
        if (subscriber == EventHandler.class || subscriber == Object.class) {
            return;
        }

        Class<?>[] eventArray = subscriber.getInterfaces();
        if (null != eventArray && eventArray.length > 0) {
            for (Class<?> event : eventArray) {
                Class<?>[] parentEventArray = event.getInterfaces();
                // Only interfaces whose first super-interface is EventContract count.
                if (null == parentEventArray || parentEventArray.length == 0 || parentEventArray[0] != EventContract.class) {
                    continue;
                }

                String simpleName = event.getSimpleName();
                if (!simpleName.startsWith("Event")) {
                    throw new RuntimeException("the interface[" + simpleName + "] must start width 'Event' to show is's message");
                }

                int id = EventBus.getInstance().getChannelId((Class<? extends EventContract>) event);
                mEventCache.put(id, (Class<EventContract>) event);

                Method[] callbackArray = event.getMethods();
                for (int i = 0; i < callbackArray.length; i++) {
                    Method callback = callbackArray[i];
                    // Overloaded methods that share a name, or one event interface reached twice
                    // through the class hierarchy, repeat a key and throw.
                    if (null != mEventCallbacks.get(id + callback.getName())) {
                        throw new IllegalArgumentException("Event callback method's id can't be repeat");
                    }
                    mEventCallbacks.put(id + callback.getName(), callback);
                }

                mEvents.add((Class<? extends EventContract>) event);
            }
        }

        // Recursing into the superclass collects the events declared by ancestors too.
        collectEvents(subscriber.getSuperclass());
    }

    private void init(Context context) {
        mContext = new WeakReference<Context>(context);
        // getClass gives the runtime subclass, so its interfaces are scanned even though this runs
        // in the base constructor.
        collectEvents(getClass());
    }

    public Context getContext() {
        return null == mContext ? null : mContext.get();
    }

    public int getHandlerID() {
        return mId;
    }

    @Override
    public void handleMessage(Message msg) {
        if (isFinished) {
            return;
        }

        int msgId = msg.what;

        EventPayload payload = (EventPayload) msg.obj;
        // Must use the same id-plus-name key that collectEvents builds.
        Method method = mEventCallbacks.get(msgId + payload.getName());

        int priority = msg.arg1;
        Object ret = null;
        if (null != method) {
            try {
                if (null == msg.obj) {
                    ret = method.invoke(this, (Object) null);
                } else {
                    // Exceptions are rethrown only in debuggable builds; otherwise ret stays null
                    // and the event counts as handled.
                    ret = method.invoke(this, payload.getArgs());
                }
            } catch (Exception e) {
                if (AppInfo.isDebuggable()) {
                    throw new RuntimeException("参数接口异常", e);
                }
            }

            /**
             * 逐个传递的消息处理完成后直接打断，不需要下次消息分发
             */
            if (1 == priority) {
                // A null or non-Boolean result ends the chain just as true does.
                if (null != ret && ret instanceof Boolean) {
                    if (!((Boolean) ret)) {
                        /**
                         * 如果当前Handler不处理这次消息，
                         * 按ID降序交给前一个Handler
                         */
                        Class<EventContract> event = mEventCache.get(msgId);
                        // The bus picks the nearest registered handler with an id below this one;
                        // if there is none, the event stops.
                        EventBus.getInstance().postToPrevious(event, payload.getName(), mId, payload.getArgs());
                    } else {
                        msg.obj = null;
                    }
                } else {
                    msg.obj = null;
                }
            } else {
                msg.obj = null;
            }
        } else {
            // Keys with no method fall back to the default Handler handling after a warning.
            Log.w("EventHandler", "message[id:" + msg.what
                    + "]" + " no callback method handler");
            super.handleMessage(msg);
        }
    }

    /**
     * Sends to every handler of the event except this one, matched by id.
     */
    public final void notifyAll(Class<? extends EventContract> event, String name, Object... arguments) {
        EventBus.getInstance().postExcept(event, name, mId, arguments);
    }

    public void register() {
        // Must run before any event is handled; it also assigns this handler's id.
        EventBus.getInstance().register(mEvents, this);
        isFinished = false;
    }

    public void setHandlerID(int id) {
        mId = id;
    }

    public void unregister() {
        EventBus.getInstance().unregister(mEvents, this);
        isFinished = true;
    }
}
