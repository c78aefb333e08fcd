package com.fensarel.MiTaxi.view.Home.profile;

import android.support.v4.app.Fragment;

/**
 * The profile screen (written in full by the profile issue).
 */
public class ProfileFragment extends Fragment {
}
