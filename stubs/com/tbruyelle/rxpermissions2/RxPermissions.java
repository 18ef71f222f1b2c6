// Stand-in for RxPermissions (com.github.tbruyelle:rxpermissions): runtime permission requests as RxJava streams.
// The request is made by a headless android.app.Fragment added to the activity, which receives the system's answer.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    static final String TAG = RxPermissions.class.getSimpleName();
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /**
     * The request is attached to the fragment's activity, whereas the library uses the fragment's
     * child fragment manager.
     */
    public RxPermissions(androidx.fragment.app.Fragment fragment) {
        this.activity = fragment.requireActivity();
    }

    public boolean isGranted(String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isRevoked(String permission) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && activity.getPackageManager().isPermissionRevokedByPolicy(permission, activity.getPackageName());
    }

    /** One Permission per requested permission. */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.defer(() -> requestImplementation(permissions));
    }

    /** One value: true only when every permission is granted. */
    public Observable<Boolean> request(final String... permissions) {
        // An empty permission list gives true here; the library throws IllegalArgumentException
        // when no permission is given.
        return requestEach(permissions).toList().map(list -> {
            for (Permission p : list) {
                if (!p.granted) return false;
            }
            return true;
        }).toObservable();
    }

    private Observable<Permission> requestImplementation(String... permissions) {
        List<Observable<Permission>> list = new ArrayList<>(permissions.length);
        List<String> unrequested = new ArrayList<>();
        RequestFragment fragment = null;
        for (String permission : permissions) {
            if (isGranted(permission)) {
                list.add(Observable.just(new Permission(permission, true, false)));
            } else if (isRevoked(permission)) {
                list.add(Observable.just(new Permission(permission, false, false)));
            } else {
                if (fragment == null) fragment = attachFragment();
                PublishSubject<Permission> subject = fragment.subjects.get(permission);
                if (subject == null) {
                    unrequested.add(permission);
                    subject = PublishSubject.create();
                    fragment.subjects.put(permission, subject);
                }
                list.add(subject);
            }
        }
        if (!unrequested.isEmpty()) {
            fragment.requestPermissions(unrequested.toArray(new String[0]), RequestFragment.REQUEST_CODE);
        }
        return Observable.concat(Observable.fromIterable(list));
    }

    private RequestFragment attachFragment() {
        FragmentManager manager = activity.getFragmentManager();
        RequestFragment fragment = (RequestFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            manager.executePendingTransactions();
        }
        return fragment;
    }

    public static class RequestFragment extends android.app.Fragment {
        static final int REQUEST_CODE = 42;
        final java.util.Map<String, PublishSubject<Permission>> subjects = new java.util.HashMap<>();

        public RequestFragment() {
            setRetainInstance(true);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE) return;
            for (int i = 0; i < permissions.length; i++) {
                PublishSubject<Permission> subject = subjects.remove(permissions[i]);
                if (subject == null) continue;
                boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                subject.onNext(new Permission(permissions[i], granted, !granted && shouldShowRequestPermissionRationale(permissions[i])));
                subject.onComplete();
            }
        }
    }
}
