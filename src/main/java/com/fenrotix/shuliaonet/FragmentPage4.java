package com.fenrotix.shuliaonet;

import java.util.ArrayList;

import android.support.v4.app.Fragment;

/** SKELETON: replaced by the real page. */
public class FragmentPage4 extends Fragment {

}
