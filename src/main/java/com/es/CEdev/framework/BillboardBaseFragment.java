/*
 * Abstract fragment base that holds display settings for a billboard, filled through setters
 * before use: context, typeface, logger, title and subtitle, count, index, position, flag, layout
 * id and a map of named resource ids. Subclasses read the protected fields, and each setter stores
 * its value as given without checks.
 */
package com.es.CEdev.framework;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.ViewGroup;

import app.push.Logger;

import com.es.CEdev.utils.ImageLoader;

import java.util.HashMap;

public abstract class BillboardBaseFragment extends BaseFragment {

    protected Context context;
    protected ViewGroup container;
    protected Typeface typeface;
    protected Logger logger;

    /**
     * Count and index start at 0; position has no initializer, so it is 0 until setPosition.
     */
    protected int count = 0;
    protected int index = 0;
    protected int position;

    protected String title;
    protected String subtitle;

    /**
     * A boxed Boolean starting false; setFlag stores its primitive argument.
     */
    protected Boolean flag = false;
    protected ImageLoader imageLoader;
    protected HashMap<String, Integer> resIds;
    protected int layoutId;

    public void setCount(int count) {
        this.count = count;
    }

    public void setTitle(String value){
        this.title = value;
    }

    public void setSubtitle(String value){
        this.subtitle = value;
    }

    public void setContext(Context context){
        this.context = context;
    }

    /**
     * Returns this fragment's own Resources, not those of the stored context.
     */
    public Resources getRes(){
        return this.getResources();
    }

    public void setTypeface(Typeface typeface){
        this.typeface = typeface;
    }

    public void setLayoutId(int layoutId){
        this.layoutId = layoutId;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setFlag(boolean value) {
        this.flag = value;
    }

    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    public void setResIds(HashMap<String, Integer> resIds) {
        this.resIds = resIds;
    }
}
