package com.teltator.selectpicture;

import java.util.ArrayList;

import android.app.Activity;

/** SKELETON: replaced by the real screen. */
public class SelectPictureActivity extends Activity {

}
