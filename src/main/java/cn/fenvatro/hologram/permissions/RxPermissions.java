/*
 * Requests Android runtime permissions and reports each one as a Permission on an Observable.
 * requestEach checks every name against the activity: names already granted become ready results
 * at once, and the rest go to a headless PermissionsFragment that it adds to the activity. That
 * fragment asks the system, then pushes one result per name into its ReplaySubject and completes
 * it. The returned stream emits the already-granted results first and the fragment's results after
 * them, so the output order can differ from the argument order.
 */
package cn.fenvatro.hologram.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

import io.reactivex.Observable;
import io.reactivex.subjects.ReplaySubject;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the system for permissions. Permissions already granted are answered at once; the others
 * are requested through a headless fragment, whose result callback answers them.
 */
public class RxPermissions {
    private static final String TAG = RxPermissions.class.getSimpleName();
    private static final int REQUEST_CODE = 42;
    private final Activity mActivity;

    public RxPermissions(Activity activity) {
        mActivity = activity;
    }

    /**
     * Emits one Permission per name given.
     */
    public Observable<Permission> requestEach(String... permissions) {
        List<Permission> granted = new ArrayList<>();
        List<String> asked = new ArrayList<>();
        for (String permission : permissions) {
            // A granted name is answered here without asking the system, and its rationale flag is
            // always false.
            if (mActivity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(new Permission(permission, true, false));
            } else {
                asked.add(permission);
            }
        }
        // With nothing left to ask, no fragment is added and the stream completes after the
        // granted results. Calling it with no names at all gives an empty stream.
        if (asked.isEmpty()) {
            return Observable.fromIterable(granted);
        }
        PermissionsFragment fragment = new PermissionsFragment();
        // commitNow attaches the fragment before the next line runs, because
        // Fragment.requestPermissions needs an attached fragment.
        mActivity.getFragmentManager().beginTransaction().add(fragment, TAG).commitNow();
        fragment.requestPermissions(asked.toArray(new String[0]), REQUEST_CODE);
        // concatWith subscribes to the fragment's subject only after the granted results complete.
        // Because the subject replays, results that arrived earlier are still delivered.
        return Observable.fromIterable(granted).concatWith(fragment.mResults);
    }

    public static class PermissionsFragment extends Fragment {
        /**
         * A ReplaySubject keeps every result, so a subscriber that arrives after the system
         * callback still receives all of them and the completion.
         */
        final ReplaySubject<Permission> mResults = ReplaySubject.create();

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // permissions and grantResults are read pairwise by index, so both arrays are taken to
            // have the same length.
            for (int i = 0; i < permissions.length; i++) {
                mResults.onNext(new Permission(permissions[i],
                        grantResults[i] == PackageManager.PERMISSION_GRANTED,
                        shouldShowRequestPermissionRationale(permissions[i])));
            }
            // Completing the subject ends the stream that requestEach returned, after the last
            // result.
            mResults.onComplete();
            // The fragment removes itself once it has answered. commitAllowingStateLoss lets this
            // happen even after the activity has saved its state.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
