/*
 * Builds the menu tree for the figure editor as plain beans: a HomeMenuBean whose list holds
 * top-level FirstLayerBean entries, each with a key string and a list of SecondLayerBean children.
 * The facial-features section goes one level deeper, giving each SecondLayerBean its own MenuData
 * list, while contour, clothing and hair children are leaves built from two numbers. Each call to
 * productMenu creates a new tree, with no shared state.
 */
package cn.fenvatro.hologram.factory;

import cn.fenvatro.hologram.R;
import cn.fenvatro.hologram.bean.FirstLayerBean;
import cn.fenvatro.hologram.bean.HomeMenuBean;
import cn.fenvatro.hologram.bean.MenuData;
import cn.fenvatro.hologram.bean.SecondLayerBean;

import java.util.ArrayList;

public class MenuFactory {

    /**
     * The order of the steps below fixes the order of the top-level entries: reset, contour,
     * facial features, clothing, hair.
     */
    public static HomeMenuBean productMenu() {
        HomeMenuBean menuBean = new HomeMenuBean();
        menuBean.list = new ArrayList<>();

        // The reset entry has an empty key string, and its data list is not assigned here.
        FirstLayerBean layerItem = new FirstLayerBean("重置形象", R.mipmap.rebuild_icon, "");
        menuBean.list.add(layerItem);

        // Each helper adds its entry to menuBean.list before filling its data; this works because
        // the list holds a reference to the same object.
        productFaceProfil(menuBean);
        productAllFace(menuBean);
        productClothType(menuBean);
        productHairType(menuBean);

        return menuBean;
    }

    /**
     * Only this section has three levels: each SecondLayerBean here is a group with a key string
     * such as eye or nose and its own list of MenuData items.
     */
    private static void productAllFace(HomeMenuBean menuBean) {
        FirstLayerBean layerItem = new FirstLayerBean("五官", R.mipmap.facial_icon, "");
        menuBean.list.add(layerItem);

        layerItem.data = new ArrayList<>();

        // The first number in each MenuData does not follow list order: eye size, opening, spacing
        // and height carry 1, 4, 3 and 2. Code reading these entries must match on that number,
        // not on position; every item here has 1 as its second number.
        SecondLayerBean eye = new SecondLayerBean("眼睛", R.mipmap.eyes_icon, "eye");
        eye.data = new ArrayList<>();
        eye.data.add(new MenuData("眼睛大小", R.mipmap.eyes_size_icon, 1, 1));
        eye.data.add(new MenuData("眼睛开合", R.mipmap.eyes_open_icon, 4, 1));
        eye.data.add(new MenuData("眼睛间距", R.mipmap.eyes_far_icon, 3, 1));
        eye.data.add(new MenuData("眼睛高低", R.mipmap.eyes_height_icon, 2, 1));
        layerItem.data.add(eye);

        SecondLayerBean lenses = new SecondLayerBean("眼角", R.mipmap.lenses_icon, "eyeball");
        lenses.data = new ArrayList<>();
        lenses.data.add(new MenuData("内眼角高低", R.mipmap.inner_eye_height_icon, 1, 1));
        lenses.data.add(new MenuData("眼角前后", R.mipmap.pupil_height_icon, 2, 1));
        lenses.data.add(new MenuData("外眼角高低", R.mipmap.pupil_far_icon, 3, 1));

        layerItem.data.add(lenses);

        // Nose items run 4, 5, 1, 3, 2 in list order, another case where position and number
        // differ.
        SecondLayerBean nose = new SecondLayerBean("鼻子", R.mipmap.nose_icon, "nose");
        nose.data = new ArrayList<>();
        nose.data.add(new MenuData("鼻子大小", R.mipmap.nose_size_icon, 4, 1));
        nose.data.add(new MenuData("鼻子高低", R.mipmap.nose_height_icon, 5, 1));
        nose.data.add(new MenuData("鼻头前后", R.mipmap.tip_depth_icon, 1, 1));
        nose.data.add(new MenuData("鼻翼宽度", R.mipmap.alae_wing_height_icon, 3, 1));
        nose.data.add(new MenuData("鼻翼高度", R.mipmap.alae_wing_width_icon, 2, 1));

        layerItem.data.add(nose);

        SecondLayerBean lip = new SecondLayerBean("嘴唇", R.mipmap.lip_icon, "lip");
        lip.data = new ArrayList<>();
        lip.data.add(new MenuData("嘴唇大小", R.mipmap.mouth_size_icon, 1, 1));
        lip.data.add(new MenuData("嘴唇宽度", R.mipmap.mouth_width_icon, 3, 1));
        lip.data.add(new MenuData("嘴唇高度", R.mipmap.mouth_height_icon, 2, 1));
        lip.data.add(new MenuData("嘴唇前后", R.mipmap.oral_commissure_depth_icon, 4, 1));

        layerItem.data.add(lip);

        SecondLayerBean eyebrows = new SecondLayerBean("眉毛", R.mipmap.eyebrows_icon, "eyebrows");
        eyebrows.data = new ArrayList<>();
        eyebrows.data.add(new MenuData("眉毛高度", R.mipmap.eyebrows_height_icon, 1, 1));
        eyebrows.data.add(new MenuData("眉头宽度", R.mipmap.eyebrows_top_far_icon, 3, 1));
        eyebrows.data.add(new MenuData("眉头高度", R.mipmap.eyebrows_top_high_icon, 2, 1));
        eyebrows.data.add(new MenuData("眉尾高度", R.mipmap.oral_commissure_depth_icon, 4, 1));

        layerItem.data.add(eyebrows);

        SecondLayerBean ear = new SecondLayerBean("耳朵", R.mipmap.ear_icon, "ears");
        ear.data = new ArrayList<>();
        ear.data.add(new MenuData("耳朵高度", R.mipmap.ear_height_icon, 1, 1));
        ear.data.add(new MenuData("耳朵宽度", R.mipmap.ear_width_icon, 2, 1));

        layerItem.data.add(ear);

        SecondLayerBean cheekbones = new SecondLayerBean("颧骨", R.mipmap.cheekbones_icon, "cheekbones");
        cheekbones.data = new ArrayList<>();
        cheekbones.data.add(new MenuData("颧骨宽度", R.mipmap.cheekbones_width_icon, 2, 1));
        cheekbones.data.add(new MenuData("颧骨高度", R.mipmap.cheekbones_height_icon, 1, 1));

        layerItem.data.add(cheekbones);

        SecondLayerBean cheek = new SecondLayerBean("脸颊", R.mipmap.cheek_icon, "cheek");
        cheek.data = new ArrayList<>();

        cheek.data.add(new MenuData("脸颊宽度", R.mipmap.cheek_height_icon, 2, 1));
        cheek.data.add(new MenuData("脸颊高度", R.mipmap.cheek_width_icon, 1, 1));

        layerItem.data.add(cheek);
    }

    /**
     * Contour children are leaf SecondLayerBeans numbered 1 to 7 out of list order, for example
     * chin length is 5 and chin width is 4, and all have 1 as their second number.
     */
    private static void productFaceProfil(HomeMenuBean menuBean) {
        FirstLayerBean layerItem = new FirstLayerBean("轮廓", R.mipmap.contour_icon, "faceProfile");
        menuBean.list.add(layerItem);

        layerItem.data = new ArrayList<>();

        layerItem.data.add(new SecondLayerBean("颌角高度", R.mipmap.jaw_angle_height_icon, 1, 1));
        layerItem.data.add(new SecondLayerBean("颌角宽度", R.mipmap.jaw_angle_width_icon, 2, 1));
        layerItem.data.add(new SecondLayerBean("下巴长短", R.mipmap.face_seeds, 5, 1));
        layerItem.data.add(new SecondLayerBean("下巴宽度", R.mipmap.chin_width_icon, 4, 1));
        layerItem.data.add(new SecondLayerBean("两侧宽度", R.mipmap.faceside_width, 3, 1));
        layerItem.data.add(new SecondLayerBean("下庭长短", R.mipmap.face_below_icon, 6, 1));
        layerItem.data.add(new SecondLayerBean("中庭长短", R.mipmap.face_middle_icon, 7, 1));
    }

    private static void productFaceType(HomeMenuBean menuBean) {

        FirstLayerBean layerItem = new FirstLayerBean("脸型", R.mipmap.face, "faceType");
        menuBean.list.add(layerItem);

        layerItem.data = new ArrayList<>();
        layerItem.data.add(new SecondLayerBean("硬朗", R.mipmap.face_tough, 1, 2));
        layerItem.data.add(new SecondLayerBean("瓜子", R.mipmap.face_seeds, 2, 2));
        layerItem.data.add(new SecondLayerBean("胖子", R.mipmap.face_fat, 3, 2));
        layerItem.data.add(new SecondLayerBean("可爱", R.mipmap.face_cute, 4, 2));
    }

    /**
     * Clothing children are three leaves numbered 1 to 3 that share the section icon, each with 2
     * as their second number.
     */
    private static void productClothType(HomeMenuBean menuBean) {

        FirstLayerBean layerItem = new FirstLayerBean("服装", R.mipmap.cloth_icon, "clothes");
        menuBean.list.add(layerItem);

        layerItem.data = new ArrayList<>();
        layerItem.data.add(new SecondLayerBean("服装一", R.mipmap.cloth_icon, 1, 2));
        layerItem.data.add(new SecondLayerBean("服装二", R.mipmap.cloth_icon, 2, 2));
        layerItem.data.add(new SecondLayerBean("服装三", R.mipmap.cloth_icon, 3, 2));

    }


    /**
     * Hair uses the same layout as clothing: three leaves numbered 1 to 3, with the section icon
     * and 2 as the second number.
     */
    private static void productHairType(HomeMenuBean menuBean) {
        FirstLayerBean layerItem = new FirstLayerBean("发型", R.mipmap.male_hair_icon, "hair");
        menuBean.list.add(layerItem);

        layerItem.data = new ArrayList<>();
        layerItem.data.add(new SecondLayerBean("发型一", R.mipmap.male_hair_icon, 1, 2));
        layerItem.data.add(new SecondLayerBean("发型二", R.mipmap.male_hair_icon, 2, 2));
        layerItem.data.add(new SecondLayerBean("发型三", R.mipmap.male_hair_icon, 3, 2));
    }
}
