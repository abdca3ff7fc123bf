/*
 * Runs one Bluetooth search session at a time by listing devices already connected over GATT and
 * devices already bonded. getInstance wraps the manager in a SearchController proxy, with the
 * manager also passed as its InvocationInterceptor. shouldIntercept posts each call to a
 * main-looper Handler, and handleMessage runs it there. start replaces any pending session, wraps
 * the listener in ForwardingCallback, posts message 18 per device to the session's handler, and
 * posts message 17 after 100 ms. The forwarder clears pendingSearch on stop or cancel.
 */
package bluetooth.search;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import listener.BluetoothSearchResponse;

import app.reflect.InvocationInterceptor;

import app.reflect.MethodInvocation;

import utils.ProxyUtils;

import core.AppContextHolder;

import bluetooth.BluetoothHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 蓝牙搜索管理器
 */
public class BluetoothSearchManager implements SearchController, InvocationInterceptor, Handler.Callback {
   /**
    * 静态入口
    */
   public static volatile SearchController instance;

   /**
    * 处理中的请求
    */
   public SearchSession pendingSearch;

   /**
    * 主线程消息处理
    */
   public Handler handler;
   
   public BluetoothSearchManager() {
      // The Handler uses the main looper and this object as its callback, so every message it
      // receives is run by handleMessage on the main thread.
      this.handler = new Handler(Looper.getMainLooper(), this);
   }

    /**
     * Double-checked locking on the volatile field: the first caller builds the manager and its
     * proxy under the class lock, and later callers read the cached proxy without locking. Only
     * the proxy is ever handed out, never the bare manager.
     */
    public static SearchController getInstance() {
       if (instance == null) {
           synchronized (BluetoothSearchManager.class) {
               if (instance == null) {
                   BluetoothSearchManager manager = new BluetoothSearchManager();
                   instance = (SearchController) ProxyUtils.createProxy(manager, SearchController.class, manager);
               }
           }
       }

      return instance;
   }

   /**
    * 开始搜索
    *
    * @param session 请求参数
    */
   @Override
   public void start(SearchSession session, BluetoothSearchResponse listener) {
      // 转交一层callback
      session.callback = new ForwardingCallback(listener);
      
      // 检测硬件支持性
      if (!BluetoothHelper.isAvailable()) {
         // On unavailable hardware the new session is stopped before it becomes pendingSearch, so
         // no onSearchStarted is sent. Any previously pending session is left running.
         session.stop();
         return;
      }
      
      // 若有进行中的搜索, 则先取消
      if (pendingSearch != null) {
         // Stopping and clearing the active session keeps at most one search pending. After this
         // block pendingSearch is always null, so the next branch always runs.
         pendingSearch.stop();
         pendingSearch = null;
      }
      
      // 设为处理中
      if (pendingSearch == null) {
         pendingSearch = session;
         
         // 回调通知搜索开始
         BluetoothSearchResponse callback = session.callback;
         if (callback != null) {
            // The listener learns that the search has begun through onSearchStarted().
            callback.onSearchStarted();
         }
         
         // The two flags collapse duplicate tasks, so two tasks of the same type still query only
         // once. Type 2 means connected and type 1 means bonded. Any other type throws
         // IllegalArgumentException after onSearchStarted has been sent and the session has been
         // made pending.
         boolean connectedTask = false;
         boolean bondedTask = false;
         
         // 依次处理不同类型搜索任务
         for (SearchTask task : session.tasks) {
            switch (task.type) {
               // 处于连接中的设备
               case 2: {
                  connectedTask = true;
                  break;
               }
               
               // 已配对设备
               case 1: {
                  bondedTask = true;
                  break;
               }
               
               default: {
                  throw new IllegalArgumentException("unknown search task type!");
               }
            }
         }

         // 搜索已连接蓝牙外设
         if (connectedTask) {
            List<BluetoothDevice> connectedDevices = new ArrayList<>();
            // The BluetoothManager is fetched lazily from the application context and cached in
            // BluetoothHelper.manager. If managers are unsupported or the service is null, the
            // list stays empty and nothing is posted.
            if (BluetoothHelper.isManagerSupported()) {
               if (BluetoothHelper.manager == null) {
                  BluetoothHelper.manager = (BluetoothManager) AppContextHolder.context.getSystemService(Context.BLUETOOTH_SERVICE);
               }

               BluetoothManager manager = BluetoothHelper.manager;

               if (manager != null) {
                  connectedDevices.addAll(manager.getConnectedDevices(BluetoothProfile.GATT));
               }
            }

            for (BluetoothDevice device : connectedDevices) {
               // Each device gets rssi 0 and no data and is posted as message 18, so results
               // arrive asynchronously even though the lookup is synchronous. A device that is
               // both connected and bonded is posted twice, as two results that compare equal.
               DeviceResult result = new DeviceResult(device);
               session.handler.obtainMessage(18, result).sendToTarget();
            }
         }

         // 搜索已绑定蓝牙外设
         if (bondedTask) {
            List<BluetoothDevice> bondedDevices = new ArrayList<>();

            BluetoothAdapter adapter = BluetoothHelper.getAdapter();

            if (adapter != null) {
               // A null bonded set, like a missing adapter, produces no bonded results.
               Set<BluetoothDevice> devices = adapter.getBondedDevices();
               if (devices != null) {
                  bondedDevices.addAll(devices);
               }
            }

            for (BluetoothDevice device : bondedDevices) {
               DeviceResult result = new DeviceResult(device);
               session.handler.obtainMessage(18, result).sendToTarget();
            }
         }
         
         // The delay queues message 17 after every per-device message sent above, even when no
         // devices were found.
         session.handler.sendEmptyMessageDelayed(17, 100);
      }
   }
   
   /**
    * 停止搜索
    */
   @Override
   public void stop() {
      // Stops and forgets the pending session. With nothing pending, this does nothing.
      if (pendingSearch != null) {
         pendingSearch.stop();
         pendingSearch = null;
      }
   }
   
   /**
    * 转发回调, 搜索结束时清除处理中的请求
    */
   public class ForwardingCallback implements BluetoothSearchResponse {
      /**
       * Wraps the caller's listener. onSearchStopped() and onSearchCanceled() also clear pendingSearch, so a later
       * start does not stop a session that has already ended.
       */
      public BluetoothSearchResponse callback;

      public ForwardingCallback(BluetoothSearchResponse callback) {
         this.callback = callback;
      }

      @Override
      public void onSearchStopped() {
         // The wrapped listener is notified first, and only then is pendingSearch cleared.
         callback.onSearchStopped();

         pendingSearch = null;
      }

      @Override
      public void onDeviceFounded(DeviceResult result) {
         // Found devices and the start notice pass straight through; only stop and cancel change
         // manager state.
         callback.onDeviceFounded(result);
      }

      @Override
      public void onSearchStarted() {
         callback.onSearchStarted();
      }

      @Override
      public void onSearchCanceled() {
         callback.onSearchCanceled();
         
         pendingSearch = null;
      }
   }
   
   // 代理拦截回调, 转到主线程执行
   @Override
   public boolean shouldIntercept(Object thisObject, Method method, Object[] args) {
      // Each intercepted call is packed with its target, method and arguments into a
      // MethodInvocation and queued as message 0, after which true is returned. The actual call
      // runs later on the main thread, so the caller does not see its return value.
      Message msg = handler.obtainMessage(0, new MethodInvocation(thisObject, method, args));
      msg.sendToTarget();
      return true;
   }
   
   @Override
   public boolean handleMessage(Message msg) {
      // Every message on this handler is treated as a MethodInvocation, whatever its what code.
      // Returning true tells Handler that the message was consumed.
      MethodInvocation.invoke(msg.obj);
      return true;
   }
}
