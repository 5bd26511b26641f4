/*
 * A multi-purpose callback whose final type field, set once in the constructor, decides what each
 * interface method does. Dialog clicks of every type only dismiss the dialog, and task failures of
 * every type only print the stack trace. Task success does nothing beyond a cast, and task
 * completion does nothing. Profile-install results and diagnostics are logged under the
 * "ProfileInstaller" tag, except for type 23, which drops them. toString returns a fixed string
 * per type from 0 to 10, and add, getMetrics, remove and reset do nothing.
 */
package app.home;

import android.app.Activity;
import android.util.Log;
import android.util.SparseIntArray;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.Serializable;

import dev.shreyaspatil.MaterialDialog.AbstractDialog;
import dev.shreyaspatil.MaterialDialog.interfaces.DialogInterface;
import app.profile.ResultReceiver;

public class ProfileInstallerCallback implements OnFailureListener, AbstractDialog.OnClickListener, OnSuccessListener, OnCompleteListener, ResultReceiver {
    // Selects which behaviour this shared callback instance performs.
    public final int type;

    private void noOpDiagnostic() {
    }

    private void noOpResult(int code, Serializable data) {
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public void onComplete(Task task) {
        // The switch has no cases, so a completed task is ignored whatever the type.
        switch (this.type) {
        }
    }

    @Override // dev.shreyaspatil.MaterialDialog.AbstractDialog.OnClickListener
    public void onClick(DialogInterface result, int which) {
        // Types 12, 13, 14, 16 and 17 and the default branch do the same thing, so every click
        // only closes the dialog and never looks at which button was pressed.
        switch (this.type) {
            case 12:
                result.dismiss();
                return;
            case 13:
                result.dismiss();
                return;
            case 14:
                result.dismiss();
                return;
            case 16:
                result.dismiss();
                return;
            case 17:
                result.dismiss();
                return;
            default:
                result.dismiss();
                return;
        }
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public void onSuccess(Object obj) {
        // Void has no instances, so only a null result passes this cast and any other result
        // throws ClassCastException; nothing else happens.
        Void result = (Void) obj;
    }

    @Override // app.profile.ResultReceiver
    public void onResultReceived(int code, Serializable data) {
        // Type 23 returns before looking at the code, so that instance logs no install result at
        // all.
        switch (this.type) {
            case 23:
                return;
            default:
                // Codes 1 to 5, 10 and 11 log their name at debug level, and codes 6 to 8 log an
                // error with data as the throwable. Code 9 and any unlisted code log an empty
                // debug message; for example, code 7 logs RESULT_IO_EXCEPTION with the exception's
                // stack trace.
                switch (code) {
                    case 1:
                        Log.d("ProfileInstaller", "RESULT_INSTALL_SUCCESS");
                        return;
                    case 2:
                        Log.d("ProfileInstaller", "RESULT_ALREADY_INSTALLED");
                        return;
                    case 3:
                        Log.d("ProfileInstaller", "RESULT_UNSUPPORTED_ART_VERSION");
                        return;
                    case 4:
                        Log.d("ProfileInstaller", "RESULT_NOT_WRITABLE");
                        return;
                    case 5:
                        Log.d("ProfileInstaller", "RESULT_DESIRED_FORMAT_UNSUPPORTED");
                        return;
                    case 6:
                        // data must be a Throwable or null in cases 6 to 8; any other Serializable
                        // makes the cast throw ClassCastException inside the callback.
                        Log.e("ProfileInstaller", "RESULT_BASELINE_PROFILE_NOT_FOUND", (Throwable) data);
                        return;
                    case 7:
                        Log.e("ProfileInstaller", "RESULT_IO_EXCEPTION", (Throwable) data);
                        return;
                    case 8:
                        Log.e("ProfileInstaller", "RESULT_PARSE_EXCEPTION", (Throwable) data);
                        return;
                    case 10:
                        Log.d("ProfileInstaller", "RESULT_INSTALL_SKIP_FILE_SUCCESS");
                        return;
                    case 11:
                        Log.d("ProfileInstaller", "RESULT_DELETE_SKIP_FILE_SUCCESS");
                        return;
                    default:
                        // Catches code 9 and every code outside the listed ones, such as 0 or 12,
                        // and logs only an empty message.
                        Log.d("ProfileInstaller", "");
                        return;
                }
        }
    }

    @Override // app.profile.ResultReceiver
    public void onDiagnosticReceived() {
        // Uses the same type 23 exemption as result logging; every other type logs that the
        // diagnostic reported a compressed profile.
        switch (this.type) {
            case 23:
                return;
            default:
                Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
                return;
        }
    }

    /**
     * Nothing is recorded per activity, so adding or removing one has no effect.
     */
    public void add(Activity activity) {
    }

    public SparseIntArray[] getMetrics() {
        // getMetrics, remove and reset each return null instead of an array, so any caller must
        // handle null.
        return null;
    }

    public SparseIntArray[] remove(Activity activity) {
        return null;
    }

    public SparseIntArray[] reset() {
        return null;
    }

    /**
     * The type is the only state; the instance keeps no reference to an activity or dialog, so
     * each method works only on the arguments passed to it.
     */
    public ProfileInstallerCallback(int type) {
        this.type = type;
    }

    @Override // com.google.android.gms.tasks.OnFailureListener
    public void onFailure(Exception e) {
        // All four branches print the stack trace to standard error, so a failure is never shown
        // to the user or rethrown.
        switch (this.type) {
            case 11:
                e.printStackTrace();
                return;
            case 15:
                e.printStackTrace();
                return;
            case 18:
                e.printStackTrace();
                return;
            default:
                e.printStackTrace();
                return;
        }
    }

    @Override
    public String toString() {
        // Types 0 to 10 each return a string built from their own fixed byte array; any other type
        // falls back to Object.toString, which gives the class name and hash code.
        switch (this.type) {
            case 0:
                {
                    // Each (byte) cast keeps only the low eight bits of its int literal, so most
                    // stored bytes differ from the numbers written here.
                    byte[] bs = {(byte) 416616, (byte) 2676, (byte) 510748532, (byte) 1937264, (byte) 755315,
                            (byte) 1013671226, (byte) 815, (byte) 1026008879, (byte) 18769778, (byte) 634740,
                            (byte) 90460016, (byte) 9569, (byte) 1670521, (byte) 631, (byte) 43116, (byte) 9081196,
                            (byte) 302842213, (byte) 9999476, (byte) 84014, (byte) 161641, (byte) 706556270, (byte) 559,
                            (byte) 1397, (byte) 1528688, (byte) 2924, (byte) 63821423, (byte) 2401, (byte) 100,
                            (byte) 115, (byte) 64303};
                    // new String(byte[]) decodes with the platform default charset, and a new
                    // string is built on every call because nothing is cached.
                    return new String(bs);
                }
            case 1:
                {
                    byte[] bs = {(byte) 357736, (byte) 12916, (byte) 7796, (byte) 109822576, (byte) 31091,
                            (byte) 12418874, (byte) 3601199, (byte) 62255, (byte) 114, (byte) 372, (byte) 166521200,
                            (byte) 229473, (byte) 380793, (byte) 5077879, (byte) 1032812, (byte) 59977068,
                            (byte) 428645, (byte) 12043636, (byte) 302, (byte) 60305257, (byte) 1289070,
                            (byte) 64709167, (byte) 3191, (byte) 506824549, (byte) 793068898, (byte) 2675, (byte) 1637,
                            (byte) 3186, (byte) 899811446, (byte) 1897, (byte) 63331, (byte) 8037, (byte) 559046703};
                    return new String(bs);
                }
            case 2:
                {
                    byte[] bs = {(byte) 364, (byte) 119, (byte) 5490266, (byte) 444265, (byte) 1633352, (byte) 1892,
                            (byte) 2083404, (byte) 1259610, (byte) 1015138, (byte) 215876, (byte) 88937, (byte) 838,
                            (byte) 9006703, (byte) 632, (byte) 5423, (byte) 72290, (byte) 612970, (byte) 300925000,
                            (byte) 12841027, (byte) 28531, (byte) 852, (byte) 173383, (byte) 14194, (byte) 6259,
                            (byte) 20263480, (byte) 780887, (byte) 364, (byte) 129443427, (byte) 365871226,
                            (byte) 238924, (byte) 467047, (byte) 95818062};
                    return new String(bs);
                }
            case 3:
                {
                    byte[] bs = {(byte) 1124, (byte) 5743, (byte) 64392567, (byte) 14190, (byte) 45029740,
                            (byte) 40722025, (byte) 264612718, (byte) 8215397, (byte) 140023107, (byte) 629,
                            (byte) 2687347, (byte) 68205940, (byte) 937839, (byte) 109, (byte) 18533, (byte) 248434,
                            (byte) 8018, (byte) 50436453, (byte) 142468464, (byte) 69097327, (byte) 22429298,
                            (byte) 89586548};
                    return new String(bs);
                }
            case 4:
                {
                    byte[] bs = {(byte) 378, (byte) 47, (byte) 281876025, (byte) 727942710, (byte) 112, (byte) 12968502,
                            (byte) 57, (byte) 11373, (byte) 169302638, (byte) 28010, (byte) 582, (byte) 26965,
                            (byte) 2117, (byte) 907343, (byte) 3893, (byte) 14707, (byte) 835, (byte) 2930,
                            (byte) 397652, (byte) 1077300, (byte) 72196438, (byte) 1079, (byte) 216186, (byte) 20591,
                            (byte) 1099, (byte) 591, (byte) 33135, (byte) 59560001, (byte) 2645, (byte) 128845,
                            (byte) 90, (byte) 1459834};
                    return new String(bs);
                }
            case 5:
                {
                    byte[] bs = {(byte) 189497, (byte) 6451, (byte) 817, (byte) 59705, (byte) 51, (byte) 2871,
                            (byte) 824, (byte) 984740912, (byte) 561, (byte) 15514424, (byte) 169270071, (byte) 5400882,
                            (byte) 19757, (byte) 304, (byte) 6181235, (byte) 456545, (byte) 47176807, (byte) 10375789,
                            (byte) 185272168, (byte) 1396, (byte) 4566883, (byte) 7557481, (byte) 358, (byte) 116280,
                            (byte) 48, (byte) 84869749, (byte) 1557346, (byte) 1421685554, (byte) 66111288,
                            (byte) 1805164, (byte) 48, (byte) 133746, (byte) 607801, (byte) 3692, (byte) 304,
                            (byte) 5151350, (byte) 116, (byte) 135180913, (byte) 248764776, (byte) 4961,
                            (byte) 137166444, (byte) 55, (byte) 171082034, (byte) 186211, (byte) 3124, (byte) 4390446,
                            (byte) 2134998113, (byte) 675274864, (byte) 138352, (byte) 883, (byte) 5374510, (byte) 359,
                            (byte) 415983215, (byte) 289391, (byte) 103, (byte) 213888364, (byte) 101, (byte) 3531381,
                            (byte) 111137651, (byte) 7253861, (byte) 1862002, (byte) 5576547, (byte) 256111,
                            (byte) 901998, (byte) 8892532, (byte) 6363237, (byte) 165486, (byte) 160372, (byte) 46,
                            (byte) 3359843, (byte) 367, (byte) 59757};
                    return new String(bs);
                }
            case 6:
                {
                    byte[] bs = {(byte) 112, (byte) 97, (byte) 62585, (byte) 365, (byte) 2238309, (byte) 2926,
                            (byte) 1396, (byte) 98624327, (byte) 5433697, (byte) 1531252, (byte) 1893, (byte) 589175,
                            (byte) 99382625, (byte) 63865, (byte) 403283, (byte) 116, (byte) 45811553, (byte) 628,
                            (byte) 1037941, (byte) 542067};
                    return new String(bs);
                }
            case 7:
                {
                    byte[] bs = {(byte) 1640, (byte) 24125812, (byte) 150195572, (byte) 6458224, (byte) 4979,
                            (byte) 29828154, (byte) 114479, (byte) 128259119, (byte) 15650674, (byte) 248692,
                            (byte) 2160, (byte) 773985, (byte) 633, (byte) 11895, (byte) 108, (byte) 4972,
                            (byte) 186213, (byte) 372, (byte) 35630, (byte) 10468713, (byte) 751982, (byte) 303,
                            (byte) 1648, (byte) 203642994, (byte) 59497, (byte) 22390, (byte) 353, (byte) 355,
                            (byte) 121, (byte) 2093, (byte) 1648, (byte) 943738479, (byte) 257644, (byte) 32379497,
                            (byte) 4963, (byte) 61817};
                    return new String(bs);
                }
            case 8:
                {
                    byte[] bs = {(byte) 4048227, (byte) 49525, (byte) 4159347, (byte) 372, (byte) 7668591, (byte) 5741,
                            (byte) 3122277, (byte) 156530, (byte) 594, (byte) 382053, (byte) 103, (byte) 151913,
                            (byte) 47045747, (byte) 16563060, (byte) 283673202, (byte) 2886753, (byte) 2164,
                            (byte) 4201, (byte) 17007, (byte) 130707310};
                    return new String(bs);
                }
            case 9:
                {
                    byte[] bs = {(byte) 956943962, (byte) 97, (byte) 2872, (byte) 43, (byte) 730540387,
                            (byte) 570623339, (byte) 50151503, (byte) 3467621, (byte) 567, (byte) 109, (byte) 932449,
                            (byte) 2559861, (byte) 21806658, (byte) 562, (byte) 31279, (byte) 12910, (byte) 14104429,
                            (byte) 75573, (byte) 23679287, (byte) 2887, (byte) 1625761871, (byte) 361,
                            (byte) 1901031988, (byte) 163395, (byte) 4085322, (byte) 312180, (byte) 21288778,
                            (byte) 18298, (byte) 307, (byte) 5476, (byte) 3653, (byte) 569};
                    return new String(bs);
                }
            case 10:
                {
                    byte[] bs = {(byte) 2242419, (byte) 101, (byte) 876, (byte) 487782, (byte) 7424835, (byte) 114,
                            (byte) 357, (byte) 2660, (byte) 361, (byte) 628, (byte) 3385668, (byte) 120023141,
                            (byte) 8034, (byte) 138162281, (byte) 372, (byte) 481362, (byte) 2641765, (byte) 899952,
                            (byte) 62867567, (byte) 217714, (byte) 70260};
                    return new String(bs);
                }
            default:
                // For example, type 11 or 23 returns the default Object text rather than a table
                // string.
                return super.toString();
        }
    }
}
