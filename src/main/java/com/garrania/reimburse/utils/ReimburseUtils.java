/*
 * Helpers for the reimbursement screens. One builds the flat subject list where a chosen
 * first-level subject is followed by its second-level entries. Others turn an EditText and its
 * soft keyboard on or off, build an endless rotation animation, and round amounts to floatScale
 * decimal places using half-up rounding.
 */
package com.garrania.reimburse.utils;

import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.garrania.common.CommonField;
import com.garrania.reimburse.bean.GetAllPacct;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ReimburseUtils{
    public static final int SELECT_SUBJECT_DONE = 1;

    public static final String ID_F = "id_f";
    public static final String ID_C = "id_c";
    public static final String NAME_F = "name_f";
    public static final String NAME_C = "name_c";
    public static final String PRO_ID = "project_id";
    public static final String STATIC_URL = CommonField.hostRoot + "/statichtml/bjmovie01";

    public static final int TIME_DELAYED = 10 * 1000;
    /**
     * This is the number of digits after the decimal point that getFloat_Number keeps.
     */
    public static final int floatScale = 2;

    /**
     * Set to true after the first call to getSubjectList with a non-null list. Nothing in this
     * class sets it back to false.
     */
    public static boolean isOk = false;//是否获取到科目列表
    /**
     * @param id
     * @param subjectList 获取展开 二级subject
     * @return
     */
    public static ArrayList<Object> getSubjectList(int id ,ArrayList<Object> subjectList){
        // A null list returns null and leaves isOk unchanged.
        if(subjectList == null){
            return null;
        }else{
            // The copy holds the same bean objects, so the id_f, name_f and isOpen changes below
            // also show up through the caller's list.
            ArrayList<Object> temp = new ArrayList<>();
            temp.addAll(subjectList);
            // temp.size() is read on every pass, so inserted Subject entries are visited too. They
            // are not SubjectBean instances, so they are skipped.
            for(int i = 0; i < temp.size();i++){
                Object obj = temp.get(i);
                if(obj instanceof GetAllPacct.SubjectBean){
                    GetAllPacct.SubjectBean subject = (GetAllPacct.SubjectBean) obj;
                    int index = temp.indexOf(obj);//当前位置
                    if(subject.pact2list != null && subject.pact2list.size() > 0){
                        // Each second-level Subject gets its parent's id and name, whether or not
                        // the parent is expanded.
                        for(GetAllPacct.Subject secend : subject.pact2list){
                            secend.id_f = subject.pacct1_id;
                            secend.name_f = subject.acc_name;
                        }
                    }
                    // Example: for [A(1, [a1, a2]), B(2, [b1])] and id 1, the result is [A, a1,
                    // a2, B], with A.isOpen set to true.
                    if(subject.pacct1_id == id){
                        subject.isOpen = true;
                        if(subject.pact2list != null && subject.pact2list.size()>0) {
                            // For the last entry the children are appended at the end; otherwise
                            // they are inserted right after the parent.
                            if (index == temp.size() - 1) {
                                temp.addAll(subject.pact2list);
                            } else {
                                temp.addAll(index + 1, subject.pact2list);
                            }
                        }
                    }
                }
            }
            isOk = true;
            return temp;
        }
    }

    /**
     * editText enable
     *
     * @param mInputMethodManager --> InputMethodManager
     * @param editText            --> editText
     * @param isEnable            --> true:enable,false:disenable
     */
    public static void editTextAble(InputMethodManager mInputMethodManager, EditText editText, boolean isEnable) {
        // A null manager or EditText leaves the field unchanged.
        if (mInputMethodManager == null || editText == null) return;

        // Focus, touch focus and clicking are switched together, so a disabled field cannot take
        // input or a tap.
        editText.setFocusable(isEnable);
        editText.setFocusableInTouchMode(isEnable);
        editText.setClickable(isEnable);
        setKeyboardVisibility(mInputMethodManager, editText, isEnable);
    }

    public static void setKeyboardVisibility(InputMethodManager mInputMethodManager, EditText editText, boolean isVisible) {
        if (isVisible) {
            // The caret is moved to the end of the text so that typing continues after the current
            // text.
            editText.requestFocus();
            editText.setSelection(editText.getText().length());
            // Shows the keyboard for this field; a keyboard already shown stays shown.
            mInputMethodManager.showSoftInput(editText, 0);
        } else {
            // The keyboard is hidden through the field's window token, so the field does not need
            // focus for this.
            mInputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public static RotateAnimation getRotateAnimation() {
        // 36000 degrees over 70000 ms is 100 turns at 0.7 s each. Together with the infinite
        // repeat and the linear interpolator, this gives a steady endless spin about the view's
        // centre.
        RotateAnimation rotateAni = new RotateAnimation(0f, 36000f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAni.setRepeatCount(RotateAnimation.INFINITE);//循环次数，INFINITE为无限循环
        rotateAni.setInterpolator(new LinearInterpolator());//线性均速旋转
        rotateAni.setDuration(70000);
        rotateAni.setFillAfter(true);//停在终止位置
        return rotateAni;
    }

    public static float getFloat_Number(double d){
        // new BigDecimal(double) keeps the exact binary value. For example, 2.345 is stored just
        // below 2.345, so it rounds to 2.34.
        BigDecimal bd = new BigDecimal(d);//取得解析结果
        bd = bd.setScale(floatScale, BigDecimal.ROUND_HALF_UP);//ROUND_HALF_UP表示四舍五入
        return bd.floatValue();
    }

    public static String getFloat_String(String amt){
        //保留2位小数（四舍五入）
        float f = 0f;
        try {
            // Example: "12.3456" becomes 12.35 and returns "12.35", while "3" returns "3.0",
            // because float printing does not pad to two digits.
            float temp = Float.parseFloat(amt);
            f = getFloat_Number(temp);
        }catch (Exception e){return null;}
        return "" + f;
    }
}
