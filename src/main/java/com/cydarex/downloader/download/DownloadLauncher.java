/*
 * Starts a file download for a job already registered in DownloadRegistry. It resolves the target
 * file under the app's storage root and rejects any name that resolves outside that root. It then
 * builds a Fetch2 Request and enqueues it on the Fetch instance held by MainActivity. Before
 * enqueueing, the job's DownloadListener2 is looked up by job code, given the file Uri and request
 * id, and written back to the registry, so its Fetch callbacks can match this request. A failed
 * path check or a failed enqueue reports an error code through the listener and detaches it from
 * Fetch.
 */
package com.cydarex.downloader.download;

import android.app.Activity;
import android.net.Uri;

import c.a.a_2;

import com.cydarex.downloader.MainActivity;
import com.cydarex.downloader.b.DownloadRegistry;
import com.cydarex.downloader.util.FileUtils;
import com.tonyodev.fetch2.EnqueueAction;
import com.tonyodev.fetch2.Error;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2.Priority;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2core.Func;

import java.io.File;
import java.io.IOException;

import kotlin.TypeCastException;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import text.protection.strings.runtime.internal.decoding.StringDecoder;

public final class DownloadLauncher {
    static {
         checkPkg() ;
    }
      
    /**
     * Removes the spaces from the literal to form this class's binary name and loads it with
     * Class.forName; any exception ends the process with status 0. The static initializer runs it
     * when the class is first used.
     */
    public static void checkPkg() {
      try {
          Class.forName(("c o m . c y d a r e x . d o w n l o a d e r . d o w n l o a d . D o w n l o a d L a u n c h e r ").replace(" ",""));
      } catch (Exception e) {
          System.exit(0);
      }
    }
    
    public static final LauncherCompanion companion = new LauncherCompanion(null);

    public static final class LauncherCompanion {
        static {
             checkPkg() ;
        }
      
        public static void checkPkg() {
          try {
              Class.forName(("c o m . c y d a r e x . d o w n l o a d e r . d o w n l o a d . D o w n l o a d L a u n c h e r $ L a u n c h e r C o m p a n i o n ").replace(" ",""));
          } catch (Exception e) {
              System.exit(0);
          }
        }
        
        private LauncherCompanion() {

        }

        /**
         * The marker argument is ignored; this just delegates to the private constructor so the
         * outer class can create the single companion.
         */
        public LauncherCompanion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Launches a file download
         */
        public final void startDownload(Activity activity, String jobCode, String url, String fileName) {
             // Every argument must be non-null; a null makes Intrinsics throw before any file or
             // registry work happens.
             Intrinsics.checkParameterIsNotNull(activity, StringDecoder.decode("ScKit-83dc37e82b6aa4c93f13e32daafab49c", "ScKit-b5eec058a31bb15a"))
    ;
             Intrinsics.checkParameterIsNotNull(jobCode, StringDecoder.decode("ScKit-072ccf06563a2c0b9e9e13e9b16bed12a9e5beed94e85ebf421337d258c21228", "ScKit-b5eec058a31bb15a"))
    ;
             Intrinsics.checkParameterIsNotNull(url, StringDecoder.decode("ScKit-96ddde77c3277a62fe62686f579e41c3", "ScKit-b5eec058a31bb15a"))
    ;
             Intrinsics.checkParameterIsNotNull(fileName, StringDecoder.decode("ScKit-e8b45afb9c75a216e9e79beeed72c7bc", "ScKit-b5eec058a31bb15a"))
    ;
            File storageRootDir = FileUtils.getStorageRootDir(activity);
            // fileName is joined under the storage root unchecked here, so it may still contain
            // separators or ".." parts; the check below decides whether the result is acceptable.
            File storageLocation = new File(storageRootDir, fileName);

            
            // The job code must already be registered with a DownloadListener2. A missing entry
            // throws TypeCastException, and an entry of another type fails the cast with
            // ClassCastException.
            DownloadListener2 listener = (DownloadListener2) DownloadRegistry.getInstance().findById(jobCode);
            if (listener == null) {
                throw new TypeCastException(StringDecoder.decode("ScKit-ddd089f72dce653dfa00d189317a1fb7b5ce0423ba323c4ea358a6af5d1f7b76235405be785c4c87897a986fe28ba49302ed4acb453714acbf9285c3d5c40b3d1a3d1d95e11eb03ddc27d7c492338c0b8e347672c5454e891fc0ef6b1e29d36a", "ScKit-b5eec058a31bb15a"));
            }

            // Example: with root /data/files and fileName "../x", the canonical path is /data/x,
            // which lacks the "/data/files/" prefix. The job fails with code 1001 and nothing is
            // enqueued.
            if (!isInsideDir(storageRootDir, storageLocation)) {
                listener.fail(1001);
                listener.unregisterListener();
                return;
            }

            // The registry update comes after the Uri is set, so the stored entry names the target
            // file before the download begins.
            listener.setFileUri(Uri.fromFile(storageLocation));
            DownloadRegistry.getInstance().update(listener);

            String filePath = storageLocation.getAbsolutePath();
            Intrinsics.checkExpressionValueIsNotNull(filePath, StringDecoder.decode("ScKit-db6601a4488691d9920a69860fd29f2af5c5fee0d5b2f7cb322a3fea4aa3696f", "ScKit-b5eec058a31bb15a"))
    ;
            Request request = new Request(url, filePath);

            request.setPriority(Priority.HIGH);
            request.setNetworkType(NetworkType.ALL);
            // REPLACE_EXISTING makes Fetch replace an existing download with the same request
            // instead of treating it as a conflict.
            request.setEnqueueAction(EnqueueAction.REPLACE_EXISTING);

            // The id is read from the request and stored on the listener before enqueue, so the
            // first callbacks for this download already match the listener's id filter.
            int requestId = request.getId();
            listener.setRequestId(Integer.valueOf(requestId));

            ((MainActivity)activity).getFetch().enqueue(request, EnqueueCallback.INSTANCE, new EnqueueErrorCallback(listener));
        }

        /**
         * Compares canonical paths, so "..", "." and symbolic links are resolved before the prefix
         * test. If either path cannot be resolved, the IOException makes the file count as
         * outside.
         */
        private static boolean isInsideDir(File baseDir, File file) {
            try {
                String basePath = baseDir.getCanonicalPath();
                String filePath = file.getCanonicalPath();
                // The trailing separator stops a sibling such as /data/files2/x from matching root
                // /data/files. It also means the root itself never counts as inside: an empty
                // fileName resolves to /data/files, which lacks the "/data/files/" prefix.
                String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
                return filePath.startsWith(prefix);
            } catch (IOException e) {
                return false;
            }
        }

        /**
         * A single shared instance serves every enqueue; on success it only logs, and progress is
         * left to the listener's own callbacks.
         */
        final static class EnqueueCallback<R> implements Func<Request> {
            static {
                 checkPkg() ;
            }
              
            public static void checkPkg() {
              try {
                  Class.forName(("c o m . c y d a r e x . d o w n l o a d e r . d o w n l o a d . D o w n l o a d L a u n c h e r $ L a u n c h e r C o m p a n i o n $ E n q u e u e C a l l b a c k ").replace(" ",""));
              } catch (Exception e) {
                  System.exit(0);
              }
            }

            public static final EnqueueCallback INSTANCE = new EnqueueCallback();

            @Override
            public final void call(Request request) {
                 Intrinsics.checkParameterIsNotNull(request, StringDecoder.decode("ScKit-2bdbed6657f9d7636f41fcd6175e3d12", "ScKit-7b699e84c0554dc2"));
                a_2.b(StringDecoder.decode("ScKit-4b0d381d5267efa93eac912261e8a3dd", "ScKit-7b699e84c0554dc2"), new Object[0]);
            }
        }

        /**
         * Holds the listener of the one request it was created for, so an enqueue failure is
         * reported to that job alone.
         */
        final static class EnqueueErrorCallback<R> implements Func<Error> {
            final DownloadListener2 listener;
            static {
                 checkPkg() ;
            }
              
            public static void checkPkg() {
              try {
                  Class.forName(("c o m . c y d a r e x . d o w n l o a d e r . d o w n l o a d . D o w n l o a d L a u n c h e r $ L a u n c h e r C o m p a n i o n $ E n q u e u e E r r o r C a l l b a c k ").replace(" ",""));
              } catch (Exception e) {
                  System.exit(0);
              }
            }
            
            EnqueueErrorCallback(DownloadListener2 listener) {
                this.listener = listener;
            }

            @Override
            public final void call(Error error) {
                 Intrinsics.checkParameterIsNotNull(error, StringDecoder.decode("ScKit-b8da0aed392be7ff6be591cc45e5f6be", "ScKit-5c8abe5f62290e02"))
    ;
                a_2.b(StringDecoder.decode("ScKit-6eacc0f8557143e6926712d41bde1693", "ScKit-5c8abe5f62290e02"), new Object[0]);
                a_2.a(error.getThrowable());

                // Enqueue failures are reported with the generic code 1000 rather than being
                // mapped as onError does. The listener is then detached, because no later Fetch
                // events are expected for this request.
                this.listener.fail(1000);
                this.listener.unregisterListener();

            }
        }
    }
}
