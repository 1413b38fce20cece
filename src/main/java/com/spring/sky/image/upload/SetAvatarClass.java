package com.spring.sky.image.upload;

import java.util.ArrayList;

import android.app.Activity;

/** SKELETON: replaced by the real screen. */
public class SetAvatarClass extends Activity {

}
