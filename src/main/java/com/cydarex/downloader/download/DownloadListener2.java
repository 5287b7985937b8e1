/*
 * Tracks one Fetch2 download for a DownloadTask. The constructor registers the object as a
 * listener on MainActivity's Fetch instance, so it hears events for every download. Each callback
 * that acts does so only when requestId is set and equals the event's download id. Start and
 * progress events pass downloaded and total bytes to updateProgress. Completion calls complete
 * with the activity, cancellation and deletion call cancel, and errors are turned into an integer
 * code passed to fail. Completion, cancellation, deletion, removal and error all end with
 * unregisterListener, which detaches the object from Fetch.
 */
package com.cydarex.downloader.download;

import android.app.Activity;

import c.a.a_2;

import com.cydarex.downloader.MainActivity;
import com.cydarex.downloader.b.DownloadTask;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Error;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2core.DownloadBlock;
import com.tonyodev.fetch2core.Downloader;

import java.util.List;

import kotlin.TypeCastException;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import text.protection.strings.runtime.internal.decoding.StringDecoder;

public final class DownloadListener2 extends DownloadTask implements FetchListener {
    static {
        // Static initializers run in source order: this block sets tag first, and the later block
        // sets it again, creates the companion and runs checkPkg.
        tag = StringDecoder.decode("ScKit-1e511e8efc167f01994bf6cd2ca8a407", "ScKit-d4d77d0321a4715e");
    }
      
    /**
     * Builds this class's binary name by removing the spaces and loads it; if the lookup throws,
     * the process exits with status 0.
     */
    public static void checkPkg() {
      try {
          Class.forName(("c o m . c y d a r e x . d o w n l o a d e r . d o w n l o a d . D o w n l o a d L i s t e n e r 2 ").replace(" ",""));
      } catch (Exception e) {
          System.exit(0);
      }
    }
    
    private Activity activity;
    /**
     * Stays null until set by the constructor or setRequestId; while it is null, every id-filtered
     * callback does nothing.
     */
    private Integer requestId;
    private static String tag;
    public static final ListenerCompanion companion ;
    

    public DownloadListener2(Activity activity, String url, String taskUrl, Integer requestId) {
        // taskUrl goes to DownloadTask; the inherited url is replaced only when a non-null url is
        // given.
        super(taskUrl);
        Intrinsics.checkParameterIsNotNull(activity, StringDecoder.decode("ScKit-6de9a37d7db3a4927cc2493b70811baa", "ScKit-d4d77d0321a4715e"));
        if (url != null) {
            this.url = url;

        }

        this.activity = activity;
        // The activity must be a MainActivity; it is cast both here and when unregistering, to
        // reach the shared Fetch instance.
        this.requestId = requestId;
        ((MainActivity)activity).getFetch().addListener(this);
    }

    public final void setRequestId(Integer requestId) {
        this.requestId = requestId;
    }

    /**
     * Removes this object from the same Fetch instance it was added to; a null activity throws
     * TypeCastException instead.
     */
    void unregisterListener() {
        Activity currentActivity = this.activity;

        if (currentActivity == null) {
            throw new TypeCastException(StringDecoder.decode("ScKit-fbe1301acb4e380800d026b315c3c0f962237a6487eea4cfe1abebea7665503572e52097deee7153644f6848c96f8a44f1a6ef64a574f3377005271f17e371049582f5380cbc1fced75b96b52b29e53a", "ScKit-d4d77d0321a4715e"));
        } else {
            ((MainActivity)currentActivity).getFetch().removeListener(this);
        }
    }

    @Override
    public void onAdded(Download download) {
         Intrinsics.checkParameterIsNotNull(download, StringDecoder.decode("ScKit-ab49e8a4b98d5404f4fa9c06a980f8de", "ScKit-d4d77d0321a4715e"))
    ;

    }

    @Override
    public void onProgress(Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
         Intrinsics.checkParameterIsNotNull(download, StringDecoder.decode("ScKit-ab49e8a4b98d5404f4fa9c06a980f8de", "ScKit-d4d77d0321a4715e"))
    ;
        // The null check must come first, because comparing the int id with the Integer unboxes it
        // and a null would throw.
        if (this.requestId != null && download.getId() == this.requestId) {
            a_2.b(StringDecoder.decode("ScKit-72fd30dfead2ddef0d9eccede5e595f9", "ScKit-d4d77d0321a4715e"), new Object[0]);
            // Passes the raw byte counts; Fetch may report an unknown total as a non-positive
            // value, and DownloadTask receives it unchanged.
            this.updateProgress(download.getDownloaded(), download.getTotal());
        }

    }

    @Override
    public void onDownloadBlockUpdated(Download download, DownloadBlock downloadBlock, int totalBlocks) {
         Intrinsics.checkParameterIsNotNull(download, StringDecoder.decode("ScKit-ab49e8a4b98d5404f4fa9c06a980f8de", "ScKit-d4d77d0321a4715e"))
    ;
         Intrinsics.checkParameterIsNotNull(downloadBlock, StringDecoder.decode("ScKit-8bdf39e1017fb45d3e00dc0329d10a05", "ScKit-d4d77d0321a4715e"))
    ;
        if (this.requestId != null && download.getId() == this.requestId) {
            a_2.b(StringDecoder.decode("ScKit-d1ee195f78e678a9ef2556b88466c1d9289a5eefb356e42133db2161903ba53d", "ScKit-d4d77d0321a4715e"), new Object[0]);

        }

    }

    @Override
    public void onError(Download download, Error error, Throwable throwable) {
         Intrinsics.checkParameterIsNotNull(download, StringDecoder.decode("ScKit-ab49e8a4b98d5404f4fa9c06a980f8de", "ScKit-d4d77d0321a4715e"))
    ;
         Intrinsics.checkParameterIsNotNull(error, StringDecoder.decode("ScKit-310b02c0ec7f5846b379825eee9a9d00", "ScKit-d4d77d0321a4715e"))
    ;
        if (this.requestId != null && download.getId() == this.requestId) {
            a_2.b(StringDecoder.decode("ScKit-b3760c2465d48a6f646d1a98829cc73f", "ScKit-d4d77d0321a4715e"), new Object[0]);
            a_2.a(throwable);
            // The HTTP response is present only when the server answered; the code is stored on
            // the task before mapping so fail can see it.
            Downloader.Response networkResponse = error.getHttpResponse();

            if (networkResponse != null) {
                this.setHttpCode(networkResponse.getCode());
            }

            // 1000 is the fallback for any error that no branch below recognizes.
            int outErrorCode = 1000;

            // && binds tighter than ||, so a stored httpCode from 500 to 599 is used even when
            // networkResponse is null. Example: a 503 reply yields 503, but a 400 reply falls
            // through to the Fetch error mapping.
            if (networkResponse != null && ArraysKt.contains(new int[]{404, 401, 407, 403, 408}, this.httpCode) || this.httpCode >= 500 && this.httpCode < 600) {
                outErrorCode = this.httpCode;
            } else {
                int fetchErrorCode = error.getValue();

                // Maps Fetch error kinds to codes: unknown host gives -99, timeout or no network
                // gives -98, and file allocation, creation or lookup errors give 1001, the same
                // code DownloadLauncher uses for a rejected path.
                if (fetchErrorCode == Error.UNKNOWN_HOST.getValue()) {
                    outErrorCode = -99;
                } else if (fetchErrorCode == Error.CONNECTION_TIMED_OUT.getValue() || fetchErrorCode == Error.NO_NETWORK_CONNECTION.getValue()) {
                    outErrorCode = -98;
                } else if (fetchErrorCode == Error.FILE_ALLOCATION_FAILED.getValue() || fetchErrorCode == Error.FILE_NOT_CREATED.getValue() || fetchErrorCode == Error.FILE_NOT_FOUND.getValue()) {
                    outErrorCode = 1001;
                }
            }

            this.fail(outErrorCode);

            // Unregistering after fail makes an errored download terminal for this object; later
            // events for the same id are no longer received.
            this.unregisterListener();

        }

    }

    @Override
    public void onStarted(Download download, List<? extends DownloadBlock> downloadBlocks, int totalBlocks) {
         Intrinsics.checkParameterIsNotNull(download, StringDecoder.decode("ScKit-d3061049ea64ba7e26d82bf87c535329", "ScKit-a5f978176b7cff74"))
    ;
         Intrinsics.checkParameterIsNotNull(downloadBlocks, StringDecoder.decode("ScKit-b47ac3c9ad9735f9e1138250c32d187d", "ScKit-a5f978176b7cff74"))
    ;
        if (this.requestId != null && download.getId() == this.requestId) {
            a_2.b(StringDecoder.decode("ScKit-574a34372b8be6d8aee74095c4368d36", "ScKit-a5f978176b7cff74"), new Object[0]);
            // Progress is also reported on start, so a resumed download shows its existing byte
            // count at once.
            this.updateProgress(download.getDownloaded(), download.getTotal());
        }

    }

    @Override
    public void onQueued(Download download, boolean waitingOnNetwork) {
         Intrinsics.checkParameterIsNotNull(download, StringDecoder.decode("ScKit-d3061049ea64ba7e26d82bf87c535329", "ScKit-a5f978176b7cff74"))
    ;
        if (this.requestId != null && download.getId() == this.requestId) {
            a_2.b(StringDecoder.decode("ScKit-6add2681d178da4947fedce9449393e1", "ScKit-a5f978176b7cff74"), new Object[0]);

        }

    }

    @Override
    public void onCancelled(Download download) {
         Intrinsics.checkParameterIsNotNull(download, StringDecoder.decode("ScKit-d3061049ea64ba7e26d82bf87c535329", "ScKit-a5f978176b7cff74"))
    ;
        if (this.requestId != null && download.getId() == this.requestId) {
            a_2.b(StringDecoder.decode("ScKit-32f6702083aab761b92b8cb975f33fdd", "ScKit-a5f978176b7cff74"), new Object[0]);
            // cancel runs before unregistering, so the task records the cancellation before the
            // object stops receiving events.
            this.cancel();
            this.unregisterListener();
        }

    }

    @Override
    public void onCompleted(Download download) {
         Intrinsics.checkParameterIsNotNull(download, StringDecoder.decode("ScKit-d3061049ea64ba7e26d82bf87c535329", "ScKit-a5f978176b7cff74"))
    ;
        if (this.requestId != null && download.getId() == this.requestId) {
            a_2.b(StringDecoder.decode("ScKit-50cee2f27fd8c03ae78052cb0d5440d6", "ScKit-a5f978176b7cff74"), new Object[0]);
            // The activity is passed to complete before the listener is detached.
            this.complete(this.activity);
            this.unregisterListener();
        }

    }

    @Override
    public void onDeleted(Download download) {
         Intrinsics.checkParameterIsNotNull(download, StringDecoder.decode("ScKit-d3061049ea64ba7e26d82bf87c535329", "ScKit-a5f978176b7cff74"))
    ;
        if (this.requestId != null && download.getId() == this.requestId) {
            // A deleted download is handled as a cancellation; the id is checked again inside
            // onCancelled, which is harmless.
            this.onCancelled(download);
        }

    }

    /**
     * Pausing changes nothing on the task and keeps the listener registered, so a later resume,
     * completion or error is still seen.
     */
    @Override
    public void onPaused(Download download) {
         Intrinsics.checkParameterIsNotNull(download, StringDecoder.decode("ScKit-d3061049ea64ba7e26d82bf87c535329", "ScKit-a5f978176b7cff74"))
    ;
    }

    @Override
    public void onRemoved(Download download) {
         Intrinsics.checkParameterIsNotNull(download, StringDecoder.decode("ScKit-d3061049ea64ba7e26d82bf87c535329", "ScKit-a5f978176b7cff74"))
    ;
        if (this.requestId != null && download.getId() == this.requestId) {
            a_2.b(StringDecoder.decode("ScKit-4e846dd5b71603579e25189aeb8bec64", "ScKit-a5f978176b7cff74"), new Object[0]);
            this.unregisterListener();
        }

    }

    @Override
    public void onResumed(Download download) {
         Intrinsics.checkParameterIsNotNull(download, StringDecoder.decode("ScKit-d3061049ea64ba7e26d82bf87c535329", "ScKit-a5f978176b7cff74"))
    ;
        // Unlike the other callbacks, this log is not filtered by id, so it fires for any resumed
        // download.
        a_2.b(StringDecoder.decode("ScKit-e0b988252e1f3ace032205f674ee8e01baafafa342bbf6abf1086ab1fa786a5b", "ScKit-a5f978176b7cff74"), new Object[0]);
    }


    static {
        // The companion is created here, before checkPkg runs, because the static final field
        // needs its value assigned in an initializer.
        companion = new ListenerCompanion((DefaultConstructorMarker)null);
        tag = StringDecoder.decode("ScKit-1e511e8efc167f01994bf6cd2ca8a407", "ScKit-d4d77d0321a4715e");
        checkPkg();
    }

    /**
     * Holds no state or methods beyond the name check; the outer class creates its only instance.
     */
    public static final class ListenerCompanion {
        static {
             checkPkg() ;
        }
          
        public static void checkPkg() {
          try {
              Class.forName(("c o m . c y d a r e x . d o w n l o a d e r . d o w n l o a d . D o w n l o a d L i s t e n e r 2 $ L i s t e n e r C o m p a n i o n ").replace(" ",""));
          } catch (Exception e) {
              System.exit(0);
          }
        }
        
        private ListenerCompanion() {
        }

        public ListenerCompanion(DefaultConstructorMarker marker) {
            this();
        }

    }
}
