/*
 * Keeps the locally installed H5 package current. checkUpdate first seeds it from the bundled
 * driver_h5.zip asset when no local version is known, then requestUpdateInfo asks for the latest
 * version info. A differing version name leads to downloadUpdate, which fetches the archive and
 * passes it to unzipUpdate to extract and record the new version. Most paths end with the view's
 * onUpdateFinished. Because the view is held through a SoftReference, a collected view skips the
 * download and receives no callbacks. notifyViewAfterDelay is an independent timer that signals
 * onDelayElapsed.
 */
package com.pelvovik.driver.presenter;

import android.text.TextUtils;

import com.pelvovik.driver.App;
import com.pelvovik.driver.BuildConfig;
import com.pelvovik.driver.bean.resp.HybridUpdateResp;
import com.pelvovik.driver.biz.IHybridUpdateInfoBiz;
import com.pelvovik.driver.biz.impl.HybridUpdateInfoBiz;
import com.pelvovik.driver.biz.impl.HybridUpdateInfoBizMock;
import com.pelvovik.driver.common.bean.BaseBean;
import com.pelvovik.driver.common.callback.BaseObserver;
import com.pelvovik.driver.common.observer.LongObserver;
import com.pelvovik.driver.hybrid.configs.YWConfigs;
import com.pelvovik.driver.http.server.ServerPelvoVik;
import com.pelvovik.driver.util.DownloadUtil;
import com.pelvovik.driver.util.SPUtil;
import com.pelvovik.driver.view.IHybridUpdateView;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.concurrent.TimeUnit;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

public class HybridUpdatePresenter
{
    private static HybridUpdatePresenter instance;


    private IHybridUpdateInfoBiz updateInfoBiz;


    private HybridUpdatePresenter()
    {
        // Debug builds use the mock info source and other builds the real one; the choice is fixed
        // when the singleton is created.
        if (BuildConfig.DEBUG)
        {
            updateInfoBiz = new HybridUpdateInfoBizMock();
        }
        else
        {
            updateInfoBiz = new HybridUpdateInfoBiz();
        }
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized HybridUpdatePresenter getInstance()
    {
        if (instance == null)
        {
            instance = new HybridUpdatePresenter();
        }

        return instance;

    }


    public void notifyViewAfterDelay(SoftReference<IHybridUpdateView> view, long
            delayInMillis)
    {

        // The timer emits once and completes after the delay. The view is resolved only then, so a
        // view collected in the meantime gets no callback.
        Observable.timer(delayInMillis, TimeUnit.MILLISECONDS).subscribe(new LongObserver()
        {
            @Override
            public void onComplete()
            {
                if (view != null)
                {
                    notifyDelayElapsed(view.get());
                }
                else
                {
                    notifyDelayElapsed(null);
                }
                super.onComplete();
            }
        });

    }


    /**
     * 检测服务器上H5的版本更新，本地没有版本时先解压assets里内置的H5包
     *
     * @param localHtmlVersion 本地H5版本
     */
    public void checkUpdate(SoftReference<IHybridUpdateView> view, String localHtmlVersion)
    {


        try
        {
            if (TextUtils.isEmpty(localHtmlVersion))
            {
                //本地没有版本，先复制内置的driver_h5.zip
                String tempFileName = DownloadUtil.baseDir + "/driver_h5.zip";
                // copyAsset and unzipPackage catch their own exceptions, so a failed copy or
                // extraction still goes on to request info with version 1.0; HYBRID_VERSIONNAME is
                // stored only if extraction finished.
                copyAsset(DownloadUtil.baseDir + "/", "driver_h5.zip");
                unzipPackage(tempFileName, DownloadUtil.pelvovikDir, "1.0");
                // Passing 1.0 instead of the empty string sends the response through the version
                // comparison branch, so a server version other than 1.0 triggers a download.
                requestUpdateInfo(view, "1.0");
            }
            else
            {
                requestUpdateInfo(view, localHtmlVersion);
            }


        }
        catch (Exception e)
        {
            // Reached only for exceptions outside the two helpers; the request is then made with
            // the original, possibly empty, version.
            requestUpdateInfo(view, localHtmlVersion);

        }

    }

    public void requestUpdateInfo(SoftReference<IHybridUpdateView> view, String localHtmlVersion)
    {

        // Outcomes: missing data, business errors and failures finish. A matching name finishes. A
        // different name, or any non-empty name when there is no local version, downloads.
        // Example: local 1.0 with server 1.2 downloads, while server 1.0 finishes.
        updateInfoBiz.requestHybridUpdateInfo(localHtmlVersion, new BaseObserver<HybridUpdateResp>()
        {
            @Override
            public void onSuccess(BaseBean<HybridUpdateResp> resp)
            {
                // A null response returns without notifying the view, so onUpdateFinished is not
                // delivered on this path.
                if (resp == null)
                {
                    return;
                }

                HybridUpdateResp hybridUpdateResp = resp.getData();
                if (hybridUpdateResp == null)
                {
                    if (view != null)
                    {
                        notifyUpdateFinished(view.get());
                    }
                    else
                    {
                        notifyUpdateFinished(null);
                    }
                    return;
                }
                //本地已有版本
                if (!TextUtils.isEmpty(localHtmlVersion))
                {

                    //最新版本和当前版本相同
                    if (localHtmlVersion.equals(hybridUpdateResp.getVersionname()))
                    {
                        // The names are compared as exact strings, so 1.0 and 1.0.0 count as
                        // different and lead to a download.
                        if (view != null)
                        {
                            notifyUpdateFinished(view.get());
                        }
                        else
                        {
                            notifyUpdateFinished(null);
                        }
                    }
                    else
                    {
                        //服务器上有新版本更新，下载新版本
                        if (view != null)
                        {
                            downloadUpdate(view.get(), hybridUpdateResp);
                        }
                        else
                        {
                            downloadUpdate(null, hybridUpdateResp);
                        }
                    }

                }
                else
                {
                    // With no local version, an empty server version name leaves nothing to
                    // install, so the flow just finishes.
                    if (!TextUtils.isEmpty(hybridUpdateResp.getVersionname()))
                    //本地没有版本，下载最新版本
                    {
                        if (view != null)
                        {
                            downloadUpdate(view.get(), hybridUpdateResp);
                        }
                        else
                        {
                            downloadUpdate(null, hybridUpdateResp);
                        }
                    }
                    else
                    {
                        if (view != null)
                        {
                            notifyUpdateFinished(view.get());
                        }
                        else
                        {
                            notifyUpdateFinished(null);
                        }
                    }
                }
            }

            @Override
            protected void onBusinessError(BaseBean<HybridUpdateResp> resp)
            {
                if (view != null)
                {
                    notifyUpdateFinished(view.get());
                }
                else
                {
                    notifyUpdateFinished(null);
                }
            }

            @Override
            public void onFailure(Throwable e)
            {
                if (view != null)
                {
                    notifyUpdateFinished(view.get());
                }
                else
                {
                    notifyUpdateFinished(null);
                }
            }
        });

    }

    private void notifyUpdateFinished(IHybridUpdateView view)
    {
        if (view != null)
        {
            view.onUpdateFinished();
        }
    }

    private void notifyDelayElapsed(IHybridUpdateView view)
    {
        if (view != null)
        {
            view.onDelayElapsed();
        }
    }

    /**
     * 下载新版本的H5包，下载成功后解压
     */
    private void downloadUpdate(IHybridUpdateView view, HybridUpdateResp resp)
    {
        // Without a live view no download starts, and notifying null does nothing, so this only
        // ends the flow.
        if (view == null)
        {
            notifyUpdateFinished(null);

            return;
        }


        // An empty download URL leaves nothing to fetch, so the view is told the update finished.
        if (!TextUtils.isEmpty(resp.getDownloadurl()))
        {
            // The response URL is passed through ServerPelvoVik.localUrl before downloading, and
            // progress is forwarded to the view as it arrives.
            DownloadUtil.getInstance().download(ServerPelvoVik.localUrl(resp.getDownloadurl()), new DownloadUtil.OnDownloadListener()
            {
                @Override
                public void onSuccess(String filePath)
                {
                    // The archive path is rebuilt from pelvovikDir and the file name of the
                    // download URL, and it is extracted into pelvovikDir, the same directory the
                    // bundled package is unpacked into.
                    unzipUpdate(
                            view,
                            DownloadUtil.pelvovikDir + "/" + DownloadUtil.getFileName(resp.getDownloadurl()),
                            DownloadUtil.pelvovikDir, resp.getVersionname()
                    );
                }

                @Override
                public void onProgress(int progress)
                {
                    if (view != null)
                    {
                        view.onDownloadProgress(progress);
                    }
                }

                @Override
                public void onError()
                {
                    notifyUpdateFinished(view);
                }
            });
        }
        else
        {
            notifyUpdateFinished(view);
        }


    }

    private void unzipUpdate(IHybridUpdateView view, final String tempFileName, String
            unzipFileName, String versionName)
    {
        try
        {

            ZipFile zipFile = new ZipFile(tempFileName);
            //设置编码
            zipFile.setFileNameCharset("UTF-8");
            // An invalid archive throws into the catch, which skips recording the version but
            // still notifies the view from finally.
            if (!zipFile.isValidZipFile())
            {
                throw new ZipException("文件不合法!");//检查是否为合法的zip文件
            }
            File destDir = new File(unzipFileName);//解压目录

            if (!destDir.exists())
            {
                // mkdir creates only the last directory level, so the parent of unzipFileName must
                // already exist.
                destDir.mkdir();
            }

            // Entries are extracted in archive order, each under unzipFileName with its stored
            // relative path.
            for (int i = 0; i < zipFile.getFileHeaders().size(); i++)
            {
                FileHeader fileHeader = (FileHeader) zipFile.getFileHeaders().get(i);
                zipFile.extractFile(fileHeader, unzipFileName);
            }

            // The version name and the hybridUpdated flag are written only after every entry
            // extracts, so a partial failure leaves the previous version recorded.
            SPUtil.put("HYBRID_VERSIONNAME", versionName);
            YWConfigs.hybridUpdated = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Runs on success and on every exception, so the view always hears onUpdateFinished
            // once extraction is attempted.
            if (view != null)
            {
                view.onUpdateFinished();
            }
        }
    }

    /**
     * Performs the same extraction as unzipUpdate for the bundled package, but never sets
     * hybridUpdated and never notifies a view, because checkUpdate continues straight to the
     * server request.
     */
    private void unzipPackage(String tempFileName, String unzipFileName, String versionName)
    {
        try
        {

            ZipFile zipFile = new ZipFile(tempFileName);
            //设置编码
            zipFile.setFileNameCharset("UTF-8");
            if (!zipFile.isValidZipFile())
            {
                throw new ZipException("文件不合法!");//检查是否为合法的zip文件
            }
            File destDir = new File(unzipFileName);//解压目录

            if (!destDir.exists())
            {
                destDir.mkdir();
            }

            for (int i = 0; i < zipFile.getFileHeaders().size(); i++)
            {
                FileHeader fileHeader = (FileHeader) zipFile.getFileHeaders().get(i);
                zipFile.extractFile(fileHeader, unzipFileName);
            }

            SPUtil.put("HYBRID_VERSIONNAME", versionName);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }




    /**
     * Copies the named file from the app's assets into tempFilePath under the same name, creating
     * the directory first.
     */
    private void copyAsset(String tempFilePath, String htmlZipFileName)
    {
        try
        {
            File destDir = new File(tempFilePath);

            if (!destDir.exists())
            {
                destDir.mkdir();
            }
            InputStream is = App.getCurrentApp().getAssets().open(htmlZipFileName);

            FileOutputStream fileOutputStream = new FileOutputStream(new File(tempFilePath + "/"
                    + htmlZipFileName));

            // The copy runs in 1024-byte chunks until read returns -1; readLength holds the bytes
            // actually read, so a short final read writes only those bytes.
            int perReadLength = 1024;
            int readLength = -1;
            byte[] buffer = new byte[perReadLength];


            while ((readLength = is.read(buffer)) != -1)
            {
                fileOutputStream.write(buffer, 0, readLength);
            }
            fileOutputStream.flush();

            is.close();
            fileOutputStream.close();


        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }



}
