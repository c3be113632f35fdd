package com.gallador.mobile.topnews.express.ui;

import android.support.v4.app.Fragment;

/**
 * Base of the channel pages.
 */
public class BaseFragment extends Fragment {
}
