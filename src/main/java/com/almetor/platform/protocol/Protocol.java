/*
 * Holds the HTTP endpoint addresses the client calls, as static strings that join a host prefix to
 * a path. Two hosts are used. BASE_URL, built from IP, serves the shop, order, supply, wallet,
 * member, camera and account calls. IP_CLOUD serves registration, image verification codes, the
 * token, the photo and app-switching calls. The class has no methods or instance state, so callers
 * read the fields directly. The fields before the camera block are final constants, while the
 * camera block and those after it are plain static fields, and this changes how edits reach
 * callers.
 */
package com.almetor.platform.protocol;

/**
 * Holds only static fields, so no instance is ever needed to read an address.
 */
public class Protocol {

    /**
     * IP must end with a slash because BASE_URL appends its path directly; changing it moves every
     * BASE_URL endpoint at once.
     */
    public static final String IP = "http://mall.example/";
    /**
     * Holds the same text as IP; the APPSWTCHING address further down is joined to IP_CLOUD
     * instead.
     */
    private static final String APPSWTCHING_BASE_URL = "http://mall.example/";

    public static final String BASE_URL = IP + "Platform-ecommerce/";
    /**
     * Second host; every CloudCommunity path below is joined to this prefix rather than to
     * BASE_URL.
     */
    public static final String IP_CLOUD = "http://cloud.mall.example/";
    /**
     * GET_VERIFY_IMG and FORGET_CHECK hold the same URL, so both names reach the same image-code
     * check.
     */
    public static final String GET_VERIFY_IMG = IP_CLOUD + "CloudCommunity/safety/checkImgCodeItel.json";

    public static final String LOGIN = BASE_URL + "login.json";
    public static final String UPLOAD_PIC = BASE_URL + "commonUploadMultiplePictures.do";
    public static final String ADD_SHOP_TYPE = BASE_URL + "shop/addshoptype.json";
    public static final String GET_SHOP_TYPE = BASE_URL + "shop/getshoptype.json";
    public static final String UPDATE_SHOP_TYPE = BASE_URL + "shop/updateshoptype.json";
    /**
     * POST_AGE sends to shop/adddelivery.json, while POSTAGE, whose name differs only by the
     * underscore, reads order/findDelivery.json; picking the wrong one swaps an add for a lookup.
     */
    public static final String POST_AGE = BASE_URL + "shop/adddelivery.json";
    /**
     * Points at shop/updateaddress.json, so address removal goes through the update path rather
     * than a separate delete path.
     */
    public static final String DELETE_ADDRESS = BASE_URL + "shop/updateaddress.json";
    public static final String GET_DELIVERY_LIST = BASE_URL + "shop/getdeliveryList.json";
    public static final String GET_SHOP_LIST_BY_ITEL = BASE_URL + "shop/getShopByiTel.json";
    public static final String ADD_ADDRESS = BASE_URL + "shop/addaddress.json";
    public static final String GET_ADDRESS_LIST = BASE_URL + "shop/addressList.json";
    public static final String SET_DEFAULT_ADDRESS = BASE_URL + "shop/defaultAddress.json";
    public static final String GENERATE_ORDER = BASE_URL + "order/addOrder.json";
    public static final String POSTAGE = BASE_URL + "order/findDelivery.json";
    public static final String OPEN_SHOP = BASE_URL + "shop/openshop.json";
    public static final String UPDATE_SHOP = BASE_URL + "shop/updateshop.json";
    public static final String GET_SHOP = BASE_URL + "shop/getshop.json";
    public static final String GET_SHOP_PROMOTIONAL = BASE_URL + "supply/getSupplyList.json";
    public static final String REGISTER = IP_CLOUD + "CloudCommunity/register/registerSubmit.json";
    public static final String FORGET_CHECK = IP_CLOUD + "CloudCommunity/safety/checkImgCodeItel.json";
    public static final String CHECK_PHONE = IP_CLOUD + "CloudCommunity/register/checkPhone.json";
    public static final String SUBMIT_PHONE_OK = IP_CLOUD + "CloudCommunity/register/submitPhoneOk.json";
    public static final String GET_SELECT_NUM = IP_CLOUD + "CloudCommunity/register/getItelList.json";
    /**
     * The token call lives on the cloud host, unlike LOGIN and AUTO_LOGIN, which use BASE_URL.
     */
    public static final String GET_TOCKEN = IP_CLOUD + "CloudCommunity/initToken.json";
    public static final String LOGOUT = BASE_URL + "loginout.json";
    public static final String GET_BUYIN_ORDER = BASE_URL + "order/getBuyOrderList.json";
    public static final String GET_SELOUT_ORDER = BASE_URL + "order/getSlodOrderList.json";
    /**
     * Despite the balance name, this points at money/addOrder.json on the e-commerce host.
     */
    public static final String GET_BALANCE = BASE_URL + "money/addOrder.json";
    public static final String ORDER_MODIFY = BASE_URL + "order/updateSlodOrder.json";
    public static final String ORDER_DETAIL = BASE_URL + "order/getOrderInfo.json";
    public static final String GET_REAL_SHOP_LIST = BASE_URL + "shop/getrealshopList.json";
    public static final String GET_REAL_SHOP_DETAIL = BASE_URL + "shop/getrealshopDetail.json";
    public static final String SHOPCART_LIST = BASE_URL + "order/shoppingCartList.json";
    public static final String SHOPCART_DELETE = BASE_URL + "order/deleteShoppingCartMerchandise.json";
    public static final String ORDER_REMOVE = BASE_URL + "order/removeOrder.json";
    public static final String ORDER_CLOSE = BASE_URL + "order/closeOrder.json";
    public static final String SHOPCART_TO_ORDER = BASE_URL + "order/getShoppingOrderList.json";
    /**
     * Built as BASE_URL + "/" + path, giving
     * ".../Platform-ecommerce//supply/getSupplyListByShopId.json". That is the same string as
     * getSupplyFavorableList, but it differs from getSupplyListByShopId by the extra slash, so
     * comparing these strings for equality fails even though the path text matches.
     */
    public static final String GET_MY_PROVIDE = BASE_URL + "/" + "supply/getSupplyListByShopId.json";
    public static final String SHARE_SHOP = BASE_URL + "share/shop/link.json";
    public static final String GET_SHOP_EWM = BASE_URL + "shop/shopQRCode.do";
    public static final String FIND_KD = BASE_URL + "order/expressDetail.do";
    public static final String PUSH_BIND = BASE_URL + "ucenter/relatePushitel.json";
    /**
     * This bank list comes from the dic/ dictionary path, while WALLET_MYBANCK_LIST reads
     * money/bankCardList.do; the two are separate endpoints.
     */
    public static final String WALLET_BANCK_LIST = BASE_URL + "dic/bankList.do";
    public static final String WALLET_BALANCE = BASE_URL + "money/wallet.do";
    public static final String WALLET_ADD_BANK = BASE_URL + "money/addBankCard.do";
    public static final String WALLET_DEL_BANK = BASE_URL + "money/delBankCard.do";
    public static final String WALLET_PAY = BASE_URL + "pay/pay.do";
    public static final String WALLET_INCOME_EXPENSE = BASE_URL + "pay/accountDetail.do";
    public static final String WALLET_DRAW = BASE_URL + "money/withdraw.do";
    public static final String WALLET_MYBANCK_LIST = BASE_URL + "money/bankCardList.do";
    /**
     * Lower-case names are mixed with upper-case ones throughout; the case of a name says nothing
     * about the endpoint.
     */
    public static final String addshoppingCart = BASE_URL + "order/addshoppingCart.json";
    public static final String updateShoppingCartMerchandise = BASE_URL + "order/updateShoppingCartMerchandise.json";
    /**
     * VERSION_CHECK and getLatestVersion share the path version/getLatestVersion.json, but the
     * latter adds an extra slash, while queryLatestVersion uses a different path.
     */
    public static final String VERSION_CHECK = BASE_URL + "version/getLatestVersion.json";
    public static final String AUTO_LOGIN = BASE_URL + "loginBySessiontoken.json";
    // 添加协议
    // 客户反馈信息
    public static final String feedback = BASE_URL + "feedback/feedback.do";
    /**
     * Shares the feedback/ directory and .do suffix with the feedback submission address above it.
     */
    public static final String getType = BASE_URL + "feedback/getType.do";

    // 添加成员
    public static final String createMember = BASE_URL + "shop/member/createMember.do";
    // 修改成员信息
    public static final String editMember = BASE_URL + "shop/member/editMember.do";
    // 获取某个成员信息
    public static final String memberDetail = BASE_URL + "shop/member/memberDetail.do";
    // 删除成员
    public static final String deleteMember = BASE_URL + "shop/member/deleteMember.do";
    // 名称：获取同构码
    public static final String getCaptcha = BASE_URL + "shop/member/getCaptcha.do";
    // 获取成员列表接口
    public static final String memberList = BASE_URL + "shop/member/memberList.do";
    // 新店铺查询
    public static final String getrealshopList = BASE_URL + "newshop/getrealshopList.json";
    // 新店铺查询 详情
    public static final String newshopgetrealshopDetail = BASE_URL + "newshop/getrealshopDetail.json";

    //供应列表查询
    public static final String getSupplyListByShop = BASE_URL + "newsupply/getSupplyListByShop.json";
    /**
     * Uses the newsupply/ directory, while GET_SHOP_PROMOTIONAL uses supply/ with the same file
     * name, so the two lists come from different endpoints.
     */
    public static final String GETSUPPLYLIST = BASE_URL + "newsupply/getSupplyList.json";

    //获取供货信息
    public static final String getSupplyInfo = BASE_URL + "supply/getSupplyInfo.json";

    //ucaenter
    public static final String sendMessageByPhone = BASE_URL + "ucenter/sendMessageByPhone.json";
    public static final String modifyPassword = BASE_URL + "ucenter/modifyPassword.json";
    public static final String modifyPaypwd = BASE_URL + "ucenter/modifyPaypwd.json";
    public static final String modifyPhone = BASE_URL + "ucenter/modifyPhone.json";
    public static final String updateUser = BASE_URL + "ucenter/updateUser.json";
    /**
     * The only address in this account group that is joined to IP_CLOUD instead of BASE_URL.
     */
    public static final String getphoto = IP_CLOUD + "CloudCommunity/user/getphoto.json";

    //shop
    public static final String addfavorable = BASE_URL + "shop/addfavorable.json";
    public static final String deleteFavorable = BASE_URL + "shop/deleteFavorable.json";
    public static final String editfavorable = BASE_URL + "shop/editfavorable.json";
    public static final String favorableList = BASE_URL + "shop/favorableList.json";
    public static final String getFavorableById = BASE_URL + "shop/getFavorableById.json";
    /**
     * Sits under shop/ and is a separate endpoint from supply/getSupplyListByShopId.json further
     * down.
     */
    public static final String GET_SUPPLY_BY_SHOP_ID = BASE_URL + "shop/getSupplyByShopId.json";

    //supply
    public static final String sendsupply = BASE_URL + "supply/sendsupply.json";
    public static final String editMeSupply = BASE_URL + "supply/editMeSupply.json";
    public static final String editSupplyFirst = BASE_URL + "supply/editSupplyFirst.json";
    public static final String editSupplySecond = BASE_URL + "supply/editSupplySecond.json";
    public static final String setDiscount = BASE_URL + "supply/setDiscount.json";
    public static final String getSupplyDetail = BASE_URL + "supply/getSupplyDetail.json";
    public static final String deleteSupplyById = BASE_URL + "supply/deleteSupplyById.json";
    public static final String getAppraise = BASE_URL + "supply/getAppraise.json";
    /**
     * Joined with a single slash, unlike GET_MY_PROVIDE and getSupplyFavorableList, which point at
     * the same file with a doubled slash.
     */
    public static final String getSupplyListByShopId = BASE_URL + "supply/getSupplyListByShopId.json";
    public static final String getSupplyAlreadyDelete = BASE_URL + "supply/getSupplyAlreadyDelete.json";
    public static final String recommendSupplyById = BASE_URL + "supply/recommendSupplyById.json";
    /**
     * The added "/" gives ".../Platform-ecommerce//supply/getShopSupplysSimple.json".
     */
    public static final String getShopSupplysSimple = BASE_URL + "/" + "supply/getShopSupplysSimple.json";


    //order
    public static final String sendGoods = BASE_URL + "order/sendGoods.json";
    public static final String getBackOrder = BASE_URL + "order/getBackOrder.json";
    public static final String payingOrder = BASE_URL + "order/payingOrder.json";
    public static final String appraiseOrder = BASE_URL + "order/appraiseOrder.json";
    public static final String submitRecivice = BASE_URL + "order/submitRecivice.json";
    public static final String backOrder = BASE_URL + "order/backOrder.json";
    public static final String getPostList = BASE_URL + "order/getPostList.json";
    public static final String getPostInfo = BASE_URL + "order/getPostInfo.do";

    //auth
    public static final String getAuthInf = BASE_URL + "auth/getAuthInf.json";
    public static final String authIdentity = BASE_URL + "auth/authIdentity.json";
    public static final String authEntityShop = BASE_URL + "auth/authEntityShop.json";
    /**
     * Sits at the root of BASE_URL with no directory, unlike commonUploadMultipleFiles, which uses
     * the .do suffix.
     */
    public static final String uploadMutipleFileWithSuffix = BASE_URL + "uploadMutipleFileWithSuffix.json";

    //untils
    public static final String commonUploadMultipleFiles = BASE_URL + "commonUploadMultipleFiles.do";

    //money
    public static final String cautionAuth = BASE_URL + "money/cautionAuth.do";
    /**
     * Pairs with cautionAuth; both use the money/ directory and the .do suffix.
     */
    public static final String CAUTION_AUTH_EXIT = BASE_URL + "money/cautionAuthExit.do";

    //imfo
    public static final String getAgreement = BASE_URL + "/" + "getAgreement.json";

    //dic
    public static final String tradeList = BASE_URL + "dic/tradeList.json";

    //rpt
    public static final String addReport = BASE_URL + "rpt/addReport.json";
    /**
     * Shares the rpt/ directory with addReport above.
     */
    public static final String getRptTpeLst = BASE_URL + "rpt/getRptTpeLst.json";
    //collect
    public static final String canceCollect = BASE_URL + "col/cancelCollect.json";
    /**
     * canceCollect and cancelCollect hold the same URL, as do addCollect and collect; editing one
     * member of a pair leaves the other pointing at the old path.
     */
    public static final String addCollect = BASE_URL + "col/addCollect.json";
    public static final String getColSupplyList = BASE_URL + "col/getColSupplyList.json";
    public static final String cancelCollect = BASE_URL + "col/cancelCollect.json";
    public static final String collect = BASE_URL + "col/addCollect.json";
    //version
    public static final String queryLatestVersion = BASE_URL + "version/queryLatestVersion.json";
    // ---------------------------------线上服务------------------------
    public static final String supplylink = BASE_URL + "share/supply/link.json";
    /**
     * Same string as GET_MY_PROVIDE, doubled slash included.
     */
    public static final String getSupplyFavorableList = BASE_URL + "/" + "supply/getSupplyListByShopId.json";
    // -------------------------------------------------摄像头接口K-----------------------------
    public static String GETCAMERALIST = BASE_URL + "camera/getCameraList.json";  //获取摄像头列表
    /**
     * From the camera block on, fields lack final, so they are not compile-time constants. They
     * are read at run time, any code can reassign them, and a reassignment is seen by every later
     * reader. This one also carries the doubled slash.
     */
    public static String getLatestVersion = BASE_URL + "/" + "version/getLatestVersion.json";
    public static String getCameraSupplyList = BASE_URL + "camera/getCameraSupplyList.json";  //根据CamreaId查询供货信息列表 CameraSupplyVo
    public static String getCameraSupplyInfo = BASE_URL + "camera/getCameraSupplyInfo.json";  //获取摄像头-供货关系对应的摄像头串列表和供货信息
    /**
     * Removes the camera itself, whereas deleteCameraofsupply only drops the link between a camera
     * and a supply.
     */
    public static String REMOVECAMERA = BASE_URL + "camera/removeCamera.json";  //删除摄像头
    public static String deleteCameraofsupply = BASE_URL + "camera/deleteCameraofsupply.json";  //删除供货摄像头关联关系
    public static String setDefaultCamera = BASE_URL + "camera/setDefaultCamera.json";  //modify DefaultCamera
    /**
     * The counterpart of deleteCameraofsupply: it creates the camera-to-supply link that the other
     * call removes.
     */
    public static String relateCameraofsupply = BASE_URL + "camera/relateCameraofsupply.json";  //关联摄像头与供货
    public static String getCameraSimple = BASE_URL + "camera/getCameraSimple.json"; //查询摄像头基本信息SimpleCameraVo
    public static String ADDCAMERA = BASE_URL + "camera/addCamera.json";  //添加摄像头
    public static String UPDATECAMERA = BASE_URL + "camera/updateCamera.json"; //更新摄像头
    public static String setShopCamera = BASE_URL + "camera/setShopCamera.json"; //update camera to self-shop

    // --------------------------新版本切换，替换原有协议-------------------------
    public static String ismodify = IP_CLOUD + "CloudCommunity/ismodify.json";//检查手机号是否已经修改

    public static String APPSWTCHING = IP_CLOUD + "/" + "CloudCommunity/appSwtching.json";
    /**
     * Built the same way as APPSWTCHING, so it also carries the doubled slash after the cloud
     * host.
     */
    public static String swtchingapptoanother = IP_CLOUD + "/" + "CloudCommunity/swtchingapptoanother.json";//切换到另一个应用

}
