/*
 * Gathers static helpers for decoding bitmaps and for building per-screen image loading options.
 * Decoding runs through decodeSampledFile, which reads the file's bounds, picks a sample size from
 * a target size, decodes, then asks getExifRotation for the stored orientation and hands the
 * bitmap to rotateBitmap. The option side starts from an integer display type: buildDisplayOptions
 * takes a target size from getSizeForType, which scales some entries by the screen-width tier from
 * getWidthTier, then adds placeholders, crop mode and transforms for that type to an ImageOptions
 * builder. createOptions does the same with a caller-given size, and getSuffix turns a crop mode
 * code into a string. No state is kept between calls.
 */
package com.mz.platform.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;

import com.mm.advert.R;
import com.mz.platform.util.image.CropTransform;
import com.mz.platform.util.image.ImageOptions;
import com.mz.platform.util.image.ScaleMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Holds only static methods and no fields; every result is computed fresh from its arguments and
 * from ResourceUtils screen and resource lookups.
 */
public class ImageUtils {

    /**
     * 获取宽度等级
     *
     * @return 0:宽度480及以下 2:800 3:1080及以上 1:其它
     */
    public static int getWidthTier() {
        // Screen width drives the tier; the switch only catches the three exact widths, and the
        // range checks below cover the rest, so widths such as 720 or 900 stay at the default 1.
        int width = ResourceUtils.getScreenWidth();
        int tier = 1;
        switch (width) {
            case 480:
                tier = 0;
                break;
            case 800:
                tier = 2;
                break;
            case 1080:
                tier = 3;
                break;

            default:
                break;

        }
        // Widths outside 480 to 1080 go to the end tiers, e.g. 1440 gives 3 and 320 gives 0, so
        // the result is always 0 to 3, which getSizeForType uses as an index into resource arrays.
        if (width > 1080) {// 使用 tire3的尺寸
            tier = 3;
        } else if (width < 480) {// 使用 tire0的尺寸
            tier = 0;
        }
        return tier;
    }

    /**
     * 获取图片角度
     */
    public static int getExifRotation(String filepath) {
        // Starts at 0 so an unrotated file, a missing tag and a read failure all give 0.
        int degree = 0;
        try {
            // Any IOException while opening or reading the EXIF data lands in the catch below and
            // leaves degree at 0.
            ExifInterface exif = new ExifInterface(filepath);
            // A missing tag reads as ORIENTATION_NORMAL; only the three pure rotation values are
            // mapped, so mirrored or transposed orientations also come back as 0.
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 旋转图片
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int rotation) {
        // createBitmap with a rotation matrix moves the result back into positive coordinates, so
        // the whole image is kept, with width and height swapped for 90 or 270.
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        Bitmap tmp = null;
        try {
            // The last argument turns on bilinear filtering for the rotated copy.
            tmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            // 内存不足时返回原图
        }
        // On OutOfMemoryError tmp stays null, so the caller gets the unrotated input back instead
        // of null.
        if (tmp == null) {
            tmp = bitmap;
        }
        // createBitmap can hand back the source object itself, so recycling only when a different
        // object came back keeps the result usable; when a copy was made the input is recycled,
        // and the caller must use only the returned bitmap.
        if (bitmap != tmp) {
            bitmap.recycle();
        }
        return tmp;
    }

    /**
     * 解析流
     */
    public static Bitmap decodeStream(InputStream is) {
        Bitmap bitmap = null;
        try {
            // BitmapFactory returns null for data it cannot decode, so null comes back for bad
            // data as well as for the caught errors.
            bitmap = BitmapFactory.decodeStream(is);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed here in every case, so it belongs to this method once passed in
            // and the caller must not read from it afterwards.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * 获取解码的BitMap 像素默认ARGB_8888
     *
     * @param pathName
     * @param widthAndHeight 目标尺寸数组
     * @param angle 额外旋转的角度
     */
    public static Bitmap decodeSampledFile(String pathName, int[] widthAndHeight, int angle) {
        // widthAndHeight must hold two non-zero entries, because each is an integer divisor in the
        // ratio step; a null array or a zero entry throws there, after the bounds pass.
        File file = new File(pathName);
        file.length();
        Bitmap image = null;
        // 通过BitmapFactory.Options设置inJustDecodeBounds为true后,
        // decode一次，去获取bitmap的高、宽，然后自己判断设置需要的缩放比例
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels, so a large
        // file is measured cheaply.
        options.inJustDecodeBounds = true;
        // The config and dither settings stay on this same options object and so also apply to the
        // full decode later.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inDither = false;
        // 获取一下图片信息
        BitmapFactory.decodeFile(pathName, options);

        // option;inSampleSize表示缩略图大小为原始图片大小的几分之一，若该值为3，则取出的缩略图的宽和高都是原始图片的1/3，
        // 图片大小就为原始大小的1/9
        // 计算出实际宽高和目标宽高的比率
        int width = options.outWidth;
        // If the bounds pass fails, outWidth and outHeight are -1, the integer ratios below come
        // out 0 and no sampling is applied.
        int height = options.outHeight;
        int degrees = 0;
        int multi;
        // Integer division picks the larger shrink factor, with source width divided by
        // widthAndHeight[1] and source height by widthAndHeight[0]; for a 4000x3000 file and
        // {1000, 800}, 4000/800 = 5 beats 3000/1000 = 3, so multi is 5.
        if (width / widthAndHeight[1] > height / widthAndHeight[0]) {
            multi = width / widthAndHeight[1];
        } else {
            multi = height / widthAndHeight[0];
        }
        // Only factors above 1 are set, so a source at or below the target decodes at full size;
        // the decoder rounds the factor down to a power of two, so 5 acts as 4.
        if (multi > 1) {
            options.inSampleSize = multi;
        }
        // Must be cleared before the second decode, or it would again return bounds only and no
        // pixels.
        options.inJustDecodeBounds = false;
        FileInputStream fis = null;
        try {
            // A file that cannot be opened returns null here, before any bitmap is allocated.
            fis = new FileInputStream(file);
        } catch (FileNotFoundException fne) {
            return image;
        }
        try {
            image = BitmapFactory.decodeStream(fis, null, options);
            // The orientation is read by path from the file's EXIF tag, independently of the
            // stream just decoded.
            degrees = getExifRotation(pathName);
            if (image != null && (angle != 0 || degrees != 0)) {
                if (angle != 0) {
                    // The extra angle is added to the EXIF angle and wrapped, e.g. EXIF 270 plus
                    // angle 180 gives 450 % 360 = 90.
                    degrees = (degrees + angle) % 360;
                }
                // rotateBitmap recycles the unrotated bitmap when it makes a copy and returns it
                // unrotated if memory runs out, so image is never null after this call.
                image = rotateBitmap(image, degrees);
            }
        } catch (OutOfMemoryError oom) {
            // Reached by running out of memory while decoding or reading EXIF, since rotateBitmap
            // catches its own; the result is null, and System.gc only requests a collection.
            System.gc();
            image = null;
        } finally {
            try {
                // fis is non-null here because the failed open above already returned.
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return image;
    }

    /**
     * 创建一个ImageOptions
     */
    public static ImageOptions createOptions(int type, int width, int height) {
        // Both caches are always enabled, and the size comes straight from the arguments instead
        // of from getSizeForType.
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.setWidth(width);
        builder.setHeight(height);

        // Types not listed keep only caching and size, with no placeholders, crop mode or
        // transform.
        switch (type) {
            case 3033:
                builder.setLoadingImage(R.drawable.icon_goods_list);
                builder.setEmptyImage(R.drawable.icon_goods_list);
                builder.setFailImage(R.drawable.icon_goods_list);
                // Targets taller than wide take crop mode 101 and all others, squares included,
                // take 103; e.g. 200x300 gives 101 while 300x300 gives 103.
                if (height > width) {
                    builder.setCropMode(101);
                } else {
                    builder.setCropMode(103);
                }
                break;
            case 3041:
                builder.setLoadingImage(R.drawable.icon_defalut_rectangle_120x170);
                builder.setEmptyImage(R.drawable.icon_defalut_rectangle_120x170);
                builder.setFailImage(R.drawable.icon_defalut_rectangle_120x170);
                break;
            case 3054:
                builder.setLoadingImage(R.drawable.blank_loading_image_720_1000);
                builder.setEmptyImage(R.drawable.blank_loading_image_720_1000);
                builder.setFailImage(R.drawable.blank_loading_image_720_1000);
                builder.setCropMode(103);
                break;
            // Sets a crop mode but no placeholder images for this type.
            case 3057:
                builder.setCropMode(101);
                break;
            case 3060:
                builder.setLoadingImage(R.drawable.icon_user_banner_new);
                builder.setEmptyImage(R.drawable.icon_user_banner_new);
                builder.setFailImage(R.drawable.icon_user_banner_new);
                builder.setCropMode(103);
                break;
            case 3061:
                builder.setLoadingImage(R.drawable.icon_pkg_list);
                builder.setEmptyImage(R.drawable.icon_pkg_list);
                builder.setFailImage(R.drawable.icon_pkg_list);
                builder.setCropMode(101);
                // Within this method only 3061 adds a CropTransform, on top of crop mode 101.
                builder.setTransform(new CropTransform());
                break;

            case 3072:
                builder.setLoadingImage(R.drawable.icon_shop_detail_default);
                builder.setEmptyImage(R.drawable.icon_shop_detail_default);
                builder.setFailImage(R.drawable.icon_shop_detail_default);
                builder.setCropMode(103);
                break;

            default:
                break;
        }
        return builder.build();
    }

    /**
     * 根据裁剪模式获取后缀
     */
    public static String getSuffix(int type) {
        // Starts empty, so any code other than 100 to 103 yields an empty string; appending to an
        // empty string acts as plain assignment.
        String suffix = "";
        // The accepted codes are the same 100 to 103 values that the option builders in this class
        // pass to setCropMode.
        switch (type) {
            case 100:
                suffix += "_1e_";
                break;
            case 101:
                suffix += "_1c_";
                break;
            case 102:
                suffix += "_2e_";
                break;
            case 103:
                suffix += "_1e_1c_";
                break;
            default:
                break;
        }

        return suffix;
    }

    /**
     * 根据分辨率和界面类型，创建不同的options
     *
     * @param type 界面类型
     */
    public static ImageOptions buildDisplayOptions(int type) {
        // Same caching as createOptions, but here the size is looked up by type.
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);

        // 设置宽高
        int[] widthAndHeight = getSizeForType(type);
        // getSizeForType returns a new two-element array for every type, so size is set each time;
        // unlisted types get 0 by 0, and 3015, 3018, 3021 and 3071 get one side 0.
        if (widthAndHeight != null && widthAndHeight.length == 2) {
            builder.setWidth(widthAndHeight[0]);
            builder.setHeight(widthAndHeight[1]);
        }

        // 设置其它参数
        switch (type) {
            // Most cases pass the same drawable for loading, empty and fail, so one placeholder
            // covers all three states.
            case 3000:
                builder.setLoadingImage(R.drawable.icon_user_banner);
                builder.setEmptyImage(R.drawable.icon_user_banner);
                builder.setFailImage(R.drawable.icon_user_banner);
                break;
            case 3001:
                builder.setLoadingImage(R.drawable.icon_propaganda);
                builder.setEmptyImage(R.drawable.icon_propaganda);
                builder.setFailImage(R.drawable.icon_propaganda);
                break;
            // 3002 and 3015 share placeholders but not sizes: 3002 is a fixed 290 square, while
            // 3015 is 90% of screen width with height 0.
            case 3002:
            case 3015:
                builder.setLoadingImage(R.drawable.icon_user_goods);
                builder.setEmptyImage(R.drawable.icon_user_goods);
                builder.setFailImage(R.drawable.icon_user_goods);
                break;
            case 3003:
                builder.setLoadingImage(R.drawable.icon_look_advert);
                builder.setEmptyImage(R.drawable.icon_look_advert);
                builder.setFailImage(R.drawable.icon_look_advert);
                builder.setCropMode(102);
                break;
            case 3004:
                builder.setLoadingImage(R.drawable.icon_look_advert_small);
                builder.setEmptyImage(R.drawable.icon_look_advert_small);
                builder.setFailImage(R.drawable.icon_look_advert_small);
                builder.setCropMode(101);
                break;
            // These three share one placeholder and crop mode, though getSizeForType gives 3005 a
            // 160 square, 3022 a 100 square and 3023 a 90 square.
            case 3005:
            case 3022:
            case 3023:
                builder.setLoadingImage(R.drawable.icon_goods_list);
                builder.setEmptyImage(R.drawable.icon_goods_list);
                builder.setFailImage(R.drawable.icon_goods_list);
                builder.setCropMode(103);
                break;


            case 3006:
                builder.setLoadingImage(R.drawable.icon_advert_list);
                builder.setEmptyImage(R.drawable.icon_advert_list);
                builder.setFailImage(R.drawable.icon_advert_list);
                builder.setCropMode(101);

                break;
            case 3007:
                builder.setLoadingImage(R.drawable.icon_pkg_list);
                builder.setEmptyImage(R.drawable.icon_pkg_list);
                builder.setFailImage(R.drawable.icon_pkg_list);
                builder.setCropMode(101);
                // A CropTransform is also added for 3024, 3025 and 3042; each call builds its own
                // instance.
                builder.setTransform(new CropTransform());
                break;

            case 3008:
                builder.setLoadingImage(R.drawable.icon_logo);
                builder.setEmptyImage(R.drawable.icon_logo);
                builder.setFailImage(R.drawable.icon_logo);
                break;
            case 3009:
                builder.setLoadingImage(R.drawable.icon_ranking_default);
                builder.setEmptyImage(R.drawable.icon_ranking_default);
                builder.setFailImage(R.drawable.icon_ranking_default);
                break;

            case 3010:
                builder.setLoadingImage(R.drawable.icon_shop_gold_banner);
                builder.setEmptyImage(R.drawable.icon_shop_gold_banner);
                builder.setFailImage(R.drawable.icon_shop_gold_banner);
                break;

            case 3011:
                builder.setLoadingImage(R.drawable.icon_default_goods);
                builder.setEmptyImage(R.drawable.icon_default_goods);
                builder.setFailImage(R.drawable.icon_default_goods);
                builder.setCropMode(103);

                break;

            case 3012:
                builder.setLoadingImage(R.drawable.category_icon);
                builder.setEmptyImage(R.drawable.category_icon);
                builder.setFailImage(R.drawable.category_icon);
                break;
            case 3013:
                builder.setLoadingImage(R.drawable.banner_white_bg);
                builder.setEmptyImage(R.drawable.banner_white_bg);
                builder.setFailImage(R.drawable.banner_white_bg);
                break;
            case 3014:
                builder.setLoadingImage(R.drawable.icon_gold_banner);
                builder.setEmptyImage(R.drawable.icon_gold_banner);
                builder.setFailImage(R.drawable.icon_gold_banner);

                break;
            case 3016:
                builder.setLoadingImage(R.drawable.default_exchange_promise);
                builder.setEmptyImage(R.drawable.default_exchange_promise);
                builder.setFailImage(R.drawable.default_exchange_promise);
                builder.setCropMode(100);
                break;
            case 3017:
                builder.setLoadingImage(R.drawable.icon_user_banner_new);
                builder.setEmptyImage(R.drawable.icon_user_banner_new);
                builder.setFailImage(R.drawable.icon_user_banner_new);
                break;
            case 3018:
                builder.setLoadingImage(R.drawable.icon_user_banner_new);
                builder.setEmptyImage(R.drawable.icon_user_banner_new);
                builder.setFailImage(R.drawable.icon_user_banner_new);
                // The only type here that changes the scale mode, turning scaling off; its size is
                // screen width by 0.
                builder.setScaleMode(ScaleMode.NONE);
                break;
            case 3019:
                builder.setLoadingImage(R.drawable.icon_message_center);
                builder.setEmptyImage(R.drawable.icon_message_center);
                builder.setFailImage(R.drawable.icon_message_center);
                builder.setCropMode(103);
                break;
            case 3020:
                builder.setLoadingImage(R.drawable.icon_home_product_item);
                builder.setEmptyImage(R.drawable.icon_home_product_item);
                builder.setFailImage(R.drawable.icon_home_product_item);
                builder.setCropMode(103);
                break;
            case 3021:
                builder.setLoadingImage(R.drawable.icon_core_word);
                builder.setEmptyImage(R.drawable.icon_core_word);
                builder.setFailImage(R.drawable.icon_core_word);
                builder.setCropMode(103);
                break;

            case 3024:
                builder.setLoadingImage(R.drawable.icon_merchant_shop_qualifation);
                builder.setEmptyImage(R.drawable.icon_merchant_shop_qualifation);
                builder.setFailImage(R.drawable.icon_merchant_shop_qualifation);
                builder.setCropMode(103);
                builder.setTransform(new CropTransform());
                break;
            case 3025:
                builder.setLoadingImage(R.drawable.icon_default_round_90x90);
                builder.setEmptyImage(R.drawable.icon_default_round_90x90);
                builder.setFailImage(R.drawable.icon_default_round_90x90);
                builder.setTransform(new CropTransform());
                break;
            case 3026:
                builder.setLoadingImage(R.drawable.icon_default_round_120x120);
                builder.setEmptyImage(R.drawable.icon_default_round_120x120);
                builder.setFailImage(R.drawable.icon_default_round_120x120);
                break;
            case 3027:
                builder.setLoadingImage(R.drawable.icon_default_square_120x120);
                builder.setEmptyImage(R.drawable.icon_default_square_120x120);
                builder.setFailImage(R.drawable.icon_default_square_120x120);
                break;
            case 3028:
                builder.setLoadingImage(R.drawable.icon_default_square_140x140);
                builder.setEmptyImage(R.drawable.icon_default_square_140x140);
                builder.setFailImage(R.drawable.icon_default_square_140x140);
                break;
            case 3029:
                builder.setLoadingImage(R.drawable.icon_default_square_180x180);
                builder.setEmptyImage(R.drawable.icon_default_square_180x180);
                builder.setFailImage(R.drawable.icon_default_square_180x180);
                break;
            case 3034:
                builder.setLoadingImage(R.drawable.blank_image_180);
                builder.setEmptyImage(R.drawable.blank_image_180);
                builder.setFailImage(R.drawable.blank_image_180);
                builder.setCropMode(103);
                break;
            case 3035:
                builder.setLoadingImage(R.drawable.blank_image_140);
                builder.setEmptyImage(R.drawable.blank_image_140);
                builder.setFailImage(R.drawable.blank_image_140);
                builder.setCropMode(103);
                break;
            case 3036:
                builder.setLoadingImage(R.drawable.default_circle200);
                builder.setEmptyImage(R.drawable.default_circle200);
                builder.setFailImage(R.drawable.default_circle200);
                break;
            case 3037:
                builder.setLoadingImage(R.drawable.default_user_pohto);
                builder.setEmptyImage(R.drawable.default_user_pohto);
                builder.setFailImage(R.drawable.default_user_pohto);
                builder.setCropMode(103);
                break;
            case 3038:
                builder.setLoadingImage(R.drawable.icon_default_round_110x110);
                builder.setEmptyImage(R.drawable.icon_default_round_110x110);
                builder.setFailImage(R.drawable.icon_default_round_110x110);
                break;
            case 3039:
                builder.setLoadingImage(R.drawable.icon_defalut_rectangle_200x280);
                builder.setEmptyImage(R.drawable.icon_defalut_rectangle_200x280);
                builder.setFailImage(R.drawable.icon_defalut_rectangle_200x280);
                break;
            case 3040:
                builder.setLoadingImage(R.drawable.icon_defalut_rectangle_270x360);
                builder.setEmptyImage(R.drawable.icon_defalut_rectangle_270x360);
                builder.setFailImage(R.drawable.icon_defalut_rectangle_270x360);
                break;
            case 3041:
                builder.setLoadingImage(R.drawable.icon_defalut_rectangle_120x170);
                builder.setEmptyImage(R.drawable.icon_defalut_rectangle_120x170);
                builder.setFailImage(R.drawable.icon_defalut_rectangle_120x170);
                break;
            case 3042:
                builder.setLoadingImage(R.drawable.icon_defalut_circle_180x180);
                builder.setEmptyImage(R.drawable.icon_defalut_circle_180x180);
                builder.setFailImage(R.drawable.icon_defalut_circle_180x180);
                builder.setTransform(new CropTransform());
                break;
            case 3043:
                builder.setLoadingImage(R.drawable.icon_defalut_rectangle_660x956);
                builder.setEmptyImage(R.drawable.icon_defalut_rectangle_660x956);
                builder.setFailImage(R.drawable.icon_defalut_rectangle_660x956);
                builder.setCropMode(103);
                break;
            case 3053:
                builder.setLoadingImage(R.drawable.icon_defalut_rectangle_660x210);
                builder.setEmptyImage(R.drawable.icon_defalut_rectangle_660x210);
                builder.setFailImage(R.drawable.icon_defalut_rectangle_660x210);
                break;
            case 3055:
                builder.setLoadingImage(R.drawable.blank_loading_image_720_1000);
                builder.setEmptyImage(R.drawable.blank_loading_image_720_1000);
                builder.setFailImage(R.drawable.blank_loading_image_720_1000);
                builder.setCropMode(100);
                break;
            case 3056:
                builder.setLoadingImage(R.drawable.icon_default_square_140x140);
                builder.setEmptyImage(R.drawable.icon_default_square_140x140);
                builder.setFailImage(R.drawable.icon_default_square_140x140);
                break;
            case 3058:
                builder.setLoadingImage(R.drawable.icon_default_round_110x110);
                builder.setEmptyImage(R.drawable.icon_default_round_110x110);
                builder.setFailImage(R.drawable.icon_default_round_110x110);
                break;
            case 3059:
                builder.setLoadingImage(R.drawable.icon_defalut_rectangle_120x170);
                builder.setEmptyImage(R.drawable.icon_defalut_rectangle_120x170);
                builder.setFailImage(R.drawable.icon_defalut_rectangle_120x170);
                builder.setCropMode(103);
                break;
            case 3062:
                builder.setLoadingImage(R.drawable.first_category_icon);
                builder.setEmptyImage(R.drawable.first_category_icon);
                builder.setFailImage(R.drawable.first_category_icon);
                break;
            case 3063:
                builder.setLoadingImage(R.drawable.mall_recommend_business);
                builder.setEmptyImage(R.drawable.mall_recommend_business);
                builder.setFailImage(R.drawable.mall_recommend_business);
                builder.setCropMode(103);
                break;
            case 3064:
                builder.setLoadingImage(R.drawable.mall_row_two_item);
                builder.setEmptyImage(R.drawable.mall_row_two_item);
                builder.setFailImage(R.drawable.mall_row_two_item);
                break;
            case 3065:
                builder.setLoadingImage(R.drawable.mall_row_three_item);
                builder.setEmptyImage(R.drawable.mall_row_three_item);
                builder.setFailImage(R.drawable.mall_row_three_item);
                break;
            case 3066:
                builder.setLoadingImage(R.drawable.mall_row_four_item);
                builder.setEmptyImage(R.drawable.mall_row_four_item);
                builder.setFailImage(R.drawable.mall_row_four_item);
                break;
            case 3067:
                builder.setLoadingImage(R.drawable.mall_cross_row_item);
                builder.setEmptyImage(R.drawable.mall_cross_row_item);
                builder.setFailImage(R.drawable.mall_cross_row_item);
                break;
            case 3068:
                builder.setLoadingImage(R.drawable.mall_single_row_item);
                builder.setEmptyImage(R.drawable.mall_single_row_item);
                builder.setFailImage(R.drawable.mall_single_row_item);
                break;
            case 3069:
                builder.setLoadingImage(R.drawable.mall_recommend_product);
                builder.setEmptyImage(R.drawable.mall_recommend_product);
                builder.setFailImage(R.drawable.mall_recommend_product);
                break;
            case 3070:
                builder.setLoadingImage(R.drawable.mall_recommend_product);
                builder.setEmptyImage(R.drawable.mall_recommend_product);
                builder.setFailImage(R.drawable.mall_recommend_product);
                builder.setCropMode(103);
                break;
            case 3071:
                // Uses a flat colour read from resources instead of a drawable id, and the one
                // ColorDrawable instance is passed to all three states, so they share it.
                ColorDrawable colorDrawable = new ColorDrawable(ResourceUtils.getColor(R.color.layout_grey_bg));
                builder.setLoadingImage(colorDrawable);
                builder.setEmptyImage(colorDrawable);
                builder.setFailImage(colorDrawable);
                builder.setCropMode(100);
                break;
            case 3072:
                builder.setLoadingImage(R.drawable.icon_shop_detail_default);
                builder.setEmptyImage(R.drawable.icon_shop_detail_default);
                builder.setFailImage(R.drawable.icon_shop_detail_default);
                builder.setCropMode(100);
                break;
            default:
                // Unlisted types, including 3044 to 3052 which do have sizes, get caching and size
                // only.
                break;
        }

        return builder.build();
    }

    /**
     * Returns a fresh width-height pair for a display type, and {0, 0} for types not listed; some
     * entries are fixed, some follow the screen width, and some read per-tier heights from integer
     * array resources, so those arrays need an entry for each tier 0 to 3.
     */
    public static final int[] getSizeForType(int type) {
        int[] widthAndHeight = new int[2];
        // Computed on every call, even for fixed-size types that never read it.
        int widthTier = getWidthTier();
        switch (type) {
            case 3000:
            case 3013:
                // The tier picks the array entry, e.g. a 1080-wide screen reads index 3 and a
                // 720-wide one index 1; 3000 and 3013 share this size but get different
                // placeholders in buildDisplayOptions.
                int[] bannnerHeight = ResourceUtils.getIntArray(R.array.user_banner_height);
                widthAndHeight[0] = ResourceUtils.getScreenWidth();
                widthAndHeight[1] = bannnerHeight[widthTier];
                break;
            case 3001:
                int[] ppdHeight = ResourceUtils.getIntArray(R.array.user_propaganda_height);
                widthAndHeight[0] = ResourceUtils.getScreenWidth();
                widthAndHeight[1] = ppdHeight[widthTier];
                break;
            case 3002:
                widthAndHeight[0] = 290;
                widthAndHeight[1] = 290;
                break;
            case 3003:
                widthAndHeight[0] = 720;
                widthAndHeight[1] = 1060;
                break;
            case 3004:
                widthAndHeight[0] = 300;
                widthAndHeight[1] = 434;
                break;
            case 3005:
                widthAndHeight[0] = 160;
                widthAndHeight[1] = 160;
                break;
            case 3006:
                widthAndHeight[0] = 160;
                widthAndHeight[1] = 230;
                break;
            case 3007:
                widthAndHeight[0] = 140;
                widthAndHeight[1] = 200;
                break;
            case 3008:
                widthAndHeight[0] = 200;
                widthAndHeight[1] = 200;
                break;
            case 3009:
                widthAndHeight[0] = 80;
                widthAndHeight[1] = 80;
                break;
            case 3010:
                // Reads the same height array as 3001, so both types end up the same size.
                int[] ppdGoldHeight = ResourceUtils.getIntArray(R.array.user_propaganda_height);
                widthAndHeight[0] = ResourceUtils.getScreenWidth();
                widthAndHeight[1] = ppdGoldHeight[widthTier];
                break;
            case 3011:
                widthAndHeight[0] = 720;
                widthAndHeight[1] = 675;
                break;
            case 3012:
                int[] categoryHeight = ResourceUtils.getIntArray(R.array.category_icon_height);
                // A square whose side is the tier's entry in the category array.
                widthAndHeight[0] = categoryHeight[widthTier];
                widthAndHeight[1] = categoryHeight[widthTier];
                break;

            case 3014:
                int[] bannerGoldHeight = ResourceUtils.getIntArray(R.array.gold_focus_banner_height);
                widthAndHeight[0] = ResourceUtils.getScreenWidth();
                widthAndHeight[1] = bannerGoldHeight[widthTier];
                break;
            case 3015:
                // Width is 90% of the screen, truncated, e.g. 1080 gives 972; height stays 0.
                widthAndHeight[0] = (int) (ResourceUtils.getScreenWidth() * 0.9);
                widthAndHeight[1] = 0;
                break;
            case 3016:
                widthAndHeight[0] = 400;
                widthAndHeight[1] = 565;
                break;
            case 3017:
                widthAndHeight[0] = ResourceUtils.getScreenWidth();
                // getDimension yields a float and the cast drops any fraction.
                widthAndHeight[1] = (int) ResourceUtils.getDimension(R.dimen.px415);
                break;
            case 3018:
                widthAndHeight[0] = ResourceUtils.getScreenWidth();
                widthAndHeight[1] = 0;
                break;
            case 3019:
            case 3022:
                widthAndHeight[0] = 100;
                widthAndHeight[1] = 100;
                break;
            case 3021:
                // Height only: width is left 0 and the height comes from a dimension resource.
                widthAndHeight[0] = 0;
                widthAndHeight[1] = (int) ResourceUtils.getDimension(R.dimen.px64);

                break;
            case 3023:
            case 3025:
                widthAndHeight[0] = 90;
                widthAndHeight[1] = 90;
                break;
            case 3024:
            case 3026:
            case 3027:
                widthAndHeight[0] = 120;
                widthAndHeight[1] = 120;
                break;
            case 3028:
            case 3035:
                widthAndHeight[0] = 140;
                widthAndHeight[1] = 140;
                break;
            case 3029:
            case 3034:
            case 3042:
                widthAndHeight[0] = 180;
                widthAndHeight[1] = 180;
                break;
            case 3037:
                widthAndHeight[0] = ResourceUtils.getScreenWidth();
                widthAndHeight[1] = ResourceUtils.getDimensionPixelSize(R.dimen.px500);
                break;
            case 3038:
                widthAndHeight[0] = 110;
                widthAndHeight[1] = 110;
                break;
            case 3039:
                widthAndHeight[0] = 200;
                widthAndHeight[1] = 280;
                break;
            case 3040:
                widthAndHeight[0] = 280;
                widthAndHeight[1] = 370;
                break;
            case 3041:
                widthAndHeight[0] = 120;
                widthAndHeight[1] = 170;
                break;
            case 3044:
                widthAndHeight[0] = ResourceUtils.getScreenWidth();
                widthAndHeight[1] = ResourceUtils.getDimensionPixelSize(R.dimen.px134);
                break;
            case 3045:
                widthAndHeight[0] = ResourceUtils.getScreenWidth();
                widthAndHeight[1] = ResourceUtils.getDimensionPixelSize(R.dimen.px126);
                break;
            case 3046:
                widthAndHeight[0] = ResourceUtils.getScreenWidth();
                widthAndHeight[1] = ResourceUtils.getDimensionPixelSize(R.dimen.px1000);
                break;
            case 3047:
                widthAndHeight[0] = ResourceUtils.getScreenWidth();
                widthAndHeight[1] = ResourceUtils.getDimensionPixelSize(R.dimen.px228);
                break;
            case 3048:
                widthAndHeight[0] = ResourceUtils.getScreenWidth();
                widthAndHeight[1] = ResourceUtils.getDimensionPixelSize(R.dimen.px334);
                break;
            case 3049:
                widthAndHeight[0] = ResourceUtils.getScreenWidth();
                widthAndHeight[1] = ResourceUtils.getDimensionPixelSize(R.dimen.px692);
                break;
            case 3050:
                widthAndHeight[0] = ResourceUtils.getScreenWidth();
                widthAndHeight[1] = ResourceUtils.getDimensionPixelSize(R.dimen.px270);
                break;
            case 3051:
                widthAndHeight[0] = ResourceUtils.getScreenWidth();
                widthAndHeight[1] = ResourceUtils.getDimensionPixelSize(R.dimen.px432);
                break;
            case 3052:
                widthAndHeight[0] = ResourceUtils.getScreenWidth();
                widthAndHeight[1] = ResourceUtils.getDimensionPixelSize(R.dimen.px1234);
                break;
            case 3053:
                widthAndHeight[0] = ResourceUtils.getScreenWidth();
                widthAndHeight[1] = ResourceUtils.getDimensionPixelSize(R.dimen.px210);
                break;
            case 3055:
                widthAndHeight[0] = ResourceUtils.getScreenWidth();
                // Height is screen width divided by 0.69, e.g. 1080 / 0.69 = 1565.2, stored as
                // 1565.
                widthAndHeight[1] = (int) (ResourceUtils.getScreenWidth() / 0.69);
                break;
            case 3056:
                widthAndHeight[0] = 130;
                widthAndHeight[1] = 130;
                break;
            case 3058:
                widthAndHeight[0] = 100;
                widthAndHeight[1] = 100;
                break;
            case 3059:
                widthAndHeight[0] = 120;
                widthAndHeight[1] = 174;
                break;
            case 3062:
                widthAndHeight[0] = 100;
                widthAndHeight[1] = 100;
                break;
            case 3063:
                // The float product is divided as a double and truncated, e.g. 1080 * 0.91 =
                // 982.8, then / 2.9 = 338.9, giving a 338 square.
                int squareWidth = (int) (ResourceUtils.getScreenWidth() * 0.91f / 2.9);
                widthAndHeight[0] = squareWidth;
                widthAndHeight[1] = widthAndHeight[0];
                break;
            case 3064:
                // Width is half the screen by integer division and height a fixed ratio of it,
                // e.g. 1080 gives 540 by 286.
                widthAndHeight[0] = ResourceUtils.getScreenWidth() / 2;
                widthAndHeight[1] = (int) (widthAndHeight[0] * 0.53f);
                break;
            case 3065:
                widthAndHeight[0] = ResourceUtils.getScreenWidth() / 3;
                widthAndHeight[1] = (int) (widthAndHeight[0] * 1.65f);
                break;
            case 3066:
                // A quarter of the screen, e.g. 1080 gives 270 wide and 270 * 1.73 = 467.1, so 467
                // high.
                widthAndHeight[0] = ResourceUtils.getScreenWidth() / 4;
                widthAndHeight[1] = (int) (widthAndHeight[0] * 1.73f);
                break;
            case 3067:
                widthAndHeight[0] = ResourceUtils.getScreenWidth() / 3;
                widthAndHeight[1] = (int) (widthAndHeight[0] * 1.32f);
                break;
            case 3068:
                // Multiplying before dividing keeps the two-thirds to one integer division, e.g.
                // 1080 * 2 / 3 = 720, then 720 * 0.33 = 237.6 truncates to 237.
                widthAndHeight[0] = ResourceUtils.getScreenWidth() * 2 / 3;
                widthAndHeight[1] = (int) (widthAndHeight[0] * 0.33f);
                break;
            case 3069:
                // Subtracts a fixed 80 before halving, e.g. (1080 - 80) / 2 = 500 for a 500
                // square.
                int recommendWidth = (ResourceUtils.getScreenWidth() - 80) / 2;
                widthAndHeight[0] = recommendWidth;
                widthAndHeight[1] = widthAndHeight[0];
                break;
            case 3070:
                // Same square rule as 3069, but the gap comes from a dimension resource.
                int homerecommendWidth = (ResourceUtils.getScreenWidth() - ResourceUtils.getDimensionPixelSize(R.dimen.px30)) / 2;
                widthAndHeight[0] = homerecommendWidth;
                widthAndHeight[1] = widthAndHeight[0];
                break;
            case 3071:
                widthAndHeight[0] = ResourceUtils.getScreenWidth();
                // Height 0, as with 3015 and 3018; buildDisplayOptions still passes it to
                // setHeight.
                widthAndHeight[1] = 0;
                break;
            default:
                break;
        }
        // Entries no case sets stay at the array's default 0.
        return widthAndHeight;
    }
}
