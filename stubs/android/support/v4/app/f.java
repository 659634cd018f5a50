// Stand-in for the support library's Fragment (obfuscated in the app): the framework callbacks call the obfuscated ones the app overrides.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

public class f extends Fragment {
    /** hasOptionsMenu, as the app sets it; applied through C.d() and on create. */
    public boolean O;
    /** hidden. */
    public boolean K;
    /** The host; C.d() invalidates the options menu. */
    public FragmentHost C = new FragmentHost(this);
    /** The arguments, kept in step with setArguments(). */
    public Bundle q_2;

    // Framework callbacks, handed on to the obfuscated ones.

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        q_2 = getArguments();
        a(savedInstanceState);
        if (O) {
            setHasOptionsMenu(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = a(inflater, container, savedInstanceState);
        coverContent(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        d(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        d();
    }

    @Override
    public void onResume() {
        super.onResume();
        q();
    }

    @Override
    public void onPause() {
        super.onPause();
        r();
    }

    @Override
    public void onStop() {
        super.onStop();
        e();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        K = hidden;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        a(menu, inflater);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        a(requestCode, grantResults);
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        q_2 = args;
    }

    // Obfuscated callbacks (overridden by the app).

    /** onCreate. */
    public void a(Bundle savedInstanceState) {
    }

    /** onCreateView. */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** onActivityCreated. */
    public void d(Bundle savedInstanceState) {
    }

    /** onStart. */
    public void d() {
    }

    /** onStop. */
    public void e() {
    }

    /** onResume. */
    public void q() {
    }

    /** onPause. */
    public void r() {
    }

    /** onCreateOptionsMenu. */
    public void a(Menu menu, MenuInflater inflater) {
    }

    /** onRequestPermissionsResult (without the permission names). */
    public void a(int requestCode, int[] grantResults) {
    }

    // Obfuscated accessors.

    /** getActivity(). */
    public FragmentActivity k() {
        Activity activity = getActivity();
        return activity instanceof FragmentActivity ? (FragmentActivity) activity : null;
    }

    /** getContext(). */
    public Context j() {
        return getContext();
    }

    /** getResources(). */
    public Resources l() {
        return getResources();
    }

    /** getString(int). */
    public String a(int resId) {
        return getString(resId);
    }

    /** startActivity(Intent). */
    public void a(Intent intent) {
        startActivity(intent);
    }

    /** requestPermissions(String[], int). */
    public void a(String[] permissions, int requestCode) {
        requestPermissions(permissions, requestCode);
    }

    /** setArguments(Bundle). */
    public void f(Bundle args) {
        setArguments(args);
    }

    /** isAdded(). */
    public boolean n() {
        return isAdded();
    }

    /** Stands in for the fragment's host callback. */
    public static class FragmentHost {
        private final f fragment;

        FragmentHost(f fragment) {
            this.fragment = fragment;
        }

        /** Invalidates the options menu, after applying the fragment's hasOptionsMenu flag. */
        public void d() {
            fragment.setHasOptionsMenu(fragment.O);
            Activity activity = fragment.getActivity();
            if (activity != null) {
                activity.invalidateOptionsMenu();
            }
        }
    }
}
