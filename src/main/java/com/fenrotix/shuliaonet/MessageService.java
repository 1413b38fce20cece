package com.fenrotix.shuliaonet;

/** 消息提醒的状态：会话列表读过新消息后置位。 */
public class MessageService {

	public static boolean message_flag = false;
}
