package com.fenrotix.shuliaonet;

import java.util.ArrayList;

import android.support.v4.app.Fragment;

/** SKELETON: replaced by the real page. */
public class NoticeClass extends Fragment {
	public static ArrayList<Object> systemNoticeDatasource = new ArrayList<Object>();
	public static ArrayList<Object> messageNoticeDatasource = new ArrayList<Object>();
	public static ArrayList<Object> replyNoticeDatasource = new ArrayList<Object>();
	public static ArrayList<Object> greetNoticeDatasource = new ArrayList<Object>();
	public static ArrayList<Object> attentionNoticeDatasource = new ArrayList<Object>();
	public static ArrayList<Object> otherNoticeDatasource = new ArrayList<Object>();
}
