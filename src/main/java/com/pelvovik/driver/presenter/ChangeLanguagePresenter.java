/*
 * Lazily created singleton that stores the chosen delivery language in shared preferences and
 * reports the outcome to a weakly held view.
 */
package com.pelvovik.driver.presenter;

import com.pelvovik.driver.bean.LanguageType;
import com.pelvovik.driver.util.SPUtil;
import com.pelvovik.driver.view.IChangeLanguageView;

import java.lang.ref.WeakReference;

public class ChangeLanguagePresenter
{

    private static ChangeLanguagePresenter instance;



    private ChangeLanguagePresenter()
    {

    }

    public static ChangeLanguagePresenter getInstance()
    {
        if(instance == null)
        {
            instance = new ChangeLanguagePresenter();
        }

        return instance;
    }

    public void switchLanguage(WeakReference<IChangeLanguageView> view, int languageType)
    {

        // Picking the current language reports failure and writes nothing, but only while the view
        // is reachable; with a null or cleared reference the value is written anyway.
        if(languageType == new LanguageType().getCurrentLanguageType() && view != null && view.get() != null)
        {
            view.get().onLanguageChangeFailed();
            return;
        }

        // Any type other than TYPE_IN is stored as TYPE_EN.
        if(languageType == LanguageType.TYPE_IN)
        {
            SPUtil.put("DELIVERY_LANGUAGE", LanguageType.TYPE_IN);
        }
        else
        {
            SPUtil.put("DELIVERY_LANGUAGE", LanguageType.TYPE_EN);
        }



        if(view != null && view.get() != null)
        {
            view.get().onLanguageChanged();
        }


    }






}
