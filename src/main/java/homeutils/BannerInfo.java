package homeutils;

import com.stx.xhb.androidx.entity.BaseBannerInfo;

/**
 * One page of the home screen's ad banner. Type 1 is a local drawable (imgRes); any other type is
 * an image URL (url).
 */
public class BannerInfo implements BaseBannerInfo {
    public int type;
    public int imgRes;
    public String url;

    @Override
    public Object getXBannerUrl() {
        return type == 1 ? (Object) imgRes : url;
    }
}
