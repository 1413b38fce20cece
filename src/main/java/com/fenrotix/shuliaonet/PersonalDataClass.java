package com.fenrotix.shuliaonet;

import java.util.ArrayList;

import android.app.Activity;

/** SKELETON: replaced by the real screen. */
public class PersonalDataClass extends Activity {

}
