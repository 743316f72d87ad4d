/*
 * Measures the images of a list of Cate items off the main thread and hands the list back through
 * the default EventBus. startService puts the list into the intent under "data", and
 * onHandleIntent reads it back on the IntentService worker thread. Each item's image is then
 * loaded synchronously so that its pixel width and height can be stored on the item. Subscribers
 * get the updated list as the event, or the string "finish" when the list is empty; startService
 * itself returns nothing.
 */
package com.zendatra.v5cg.activity;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;

import com.zendatra.v5cg.bean.Cate;
import com.zendatra.v5cg.utils.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DataService extends IntentService {

   String TAG=DataService.class.getSimpleName();
    public DataService(){
        super("");
    }
    /**
     * The caller gets results only from the EventBus post, not from this call.
     */
    public static void startService(Context context, List<Cate> datas){
        Intent intent = new Intent(context,DataService.class);
        intent.putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) datas);
        context.startService(intent);
    }
    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent != null){
            List<Cate> datas = intent.getParcelableArrayListExtra("data");
            measureImageSizes(datas);
        }
    }

    // Loads each image to record its size, then posts the list (or "finish" when empty)
    private void measureImageSizes(List<Cate>datas){
        if(datas.size()==0){
            EventBus.getDefault().post("finish");
        }else {
            for (Cate data : datas) {
                // This blocks until the image loads, which is acceptable only because it runs on
                // the service's worker thread; an item whose bitmap comes back null keeps its
                // earlier width and height.
                Bitmap bitmap = ImageLoader.getInstance().loadImageSync(data.getImage());
                if(bitmap!=null){
                    data.setWidth(bitmap.getWidth());
                    data.setHeight(bitmap.getHeight());
                    Logger.error(TAG,"测试获取网络图片宽="+bitmap.getWidth()+",高="+bitmap.getHeight());
                }
            }
            EventBus.getDefault().post(datas);
        }
    }

}
