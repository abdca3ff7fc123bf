package app.dispatch;

import s1.f_2;
import s1.i_2;
import s1.k_2;

/**
 *   调度接口
 */
public interface Dispatcher {

  /**
   * 向调度程序注册一个事件。
   * @param event 要发送的事件
   */
  void schedule(i_2 events, f_2 event, k_2 listener);

}
