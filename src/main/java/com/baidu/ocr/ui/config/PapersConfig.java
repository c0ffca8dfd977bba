/*
 * Defines the document kinds offered for scanning as three parallel arrays: names, sample image
 * resources and type codes. getPapersConfigList turns them into PapersTypeModel entries for a
 * selection list by walking the arrays with a shared index, so entry i of each array must describe
 * the same document. Only the first entry starts selected.
 */
package com.baidu.ocr.ui.config;

import com.baidu.ocr.ui.R;
import com.baidu.ocr.ui.model.PapersTypeModel;

import java.util.ArrayList;

/**
 * 证件配置
 */
public class PapersConfig {

    /**
     * 证件名称
     */
    public static String[] papersNames = new String[]{"身份证","户口本","护照","驾驶证","行驶证","银行卡","营业执照"};

    /**
     * 证件的示例图
     */
    public static int[] papersImages = new int[]{R.mipmap.sample_idcard,R.mipmap.sample_housecard,
            R.mipmap.sample_passport,R.mipmap.sample_driver,R.mipmap.sample_drivingpermit,
            R.mipmap.sample_bankcard,R.mipmap.sample_biz};

    /**
     * 证件的类型
     */
    public static int[] papersTypes = new int[]{
            PapersType.PAPERS_TYPE_IDCARD,
            PapersType.PAPERS_TYPE_HOUSEHOLD,
            PapersType.PAPERS_TYPE_PASSPORT,
            PapersType.PAPERS_TYPE_DRIVLICENCE,
            PapersType.PAPERS_TYPE_XINGSHILICENCE,
            PapersType.PAPERS_TYPE_BANKCODE,
            PapersType.PAPERS_TYPE_BUSINLICENCE
    };


    /** 证件类型枚举值 */
    public @interface PapersType {
        /**
         * Codes 1 to 7 follow the order of papersTypes and papersNames, so for these seven the
         * code equals the index plus one.
         */
        int PAPERS_TYPE_IDCARD = 1;
        int PAPERS_TYPE_HOUSEHOLD = 2;
        int PAPERS_TYPE_PASSPORT = 3;
        int PAPERS_TYPE_DRIVLICENCE = 4;
        int PAPERS_TYPE_XINGSHILICENCE = 5;
        int PAPERS_TYPE_BANKCODE = 6;
        int PAPERS_TYPE_BUSINLICENCE = 7;

        /**
         * Codes from 10000 up do not appear in papersTypes, so getPapersConfigList never produces
         * them.
         */
        int PAPERS_TYPE_EXCEL = 10000;
        int PAPERS_TYPE_WORD = 10001;
        int PAPERS_TYPE_PDF = 10002;
        int PAPERS_TYPE_TRAN = 10003;
    }

    public static ArrayList getPapersConfigList() {
        ArrayList<PapersTypeModel> papersTypeModels = new ArrayList<>();
        // The loop length comes from papersNames, so a shorter papersTypes or papersImages would
        // throw ArrayIndexOutOfBoundsException.
        for(int i=0;i<papersNames.length;i++){
            PapersTypeModel papersTypeModel = new PapersTypeModel();
            papersTypeModel.setType(papersTypes[i]);
            papersTypeModel.setType_name(papersNames[i]);
            // Only index 0 (the ID card) starts selected and gets its own icon; every other entry
            // gets select 0 and the passport icon.
            if(i==0){
                papersTypeModel.setSelect(1);
                papersTypeModel.setIcon(R.mipmap.jigsaw_type_idcard);
            }else{
                papersTypeModel.setSelect(0);
                papersTypeModel.setIcon(R.mipmap.jigsaw_type_passport);
            }
            // The sample image goes into icon_hint, separate from the list icon set above.
            papersTypeModel.setIcon_hint(papersImages[i]);
            papersTypeModels.add(papersTypeModel);
        }
        return papersTypeModels;
    }
}
