package app.dispatch;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.TransportScheduleCallback;

/**
 *   调度接口
 */
public interface Dispatcher {

  /**
   * 向调度程序注册一个事件。
   * @param event 要发送的事件
   */
  void schedule(TransportContext events, EventInternal event, TransportScheduleCallback listener);

}
