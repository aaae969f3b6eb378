/*
 * Maps Chinese place names to numeric code strings and back, using one static table built when the
 * class is first initialized. getCityCode looks a name up directly in the table and logs each
 * lookup, while getCityName scans every entry for the name whose code equals the given one. Both
 * methods only read the table, so no call order is required beyond the class having loaded. Keys
 * must match exactly, including their full written ending such as 市. An unmatched lookup yields
 * null from getCityCode but an empty string from getCityName.
 */
package com.melneza.mobile.common.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * All members are static, so callers use the methods without creating an instance.
 */
public class CityUtils {

    /**
     * Name-to-code table that both methods read. The static block below fills it once, and nothing
     * in this class writes to it afterward. Because it is a HashMap, its iteration order is
     * unspecified, which matters for the scan in getCityName.
     */
    private static Map<String, String> cityMap = new HashMap<String, String>();

    static {
        // The first four entries use three-digit codes, and every later entry uses six digits.
        // Codes are plain strings compared with equals, so "0101" or " 101" will not match "101".
        cityMap.put("上海市", "100");
        cityMap.put("北京市", "101");
        cityMap.put("天津市", "102");
        cityMap.put("重庆市", "103");
        // From here on, entries in one block share the first three digits, and the last three
        // count up from 001 in the order written, for example 104001 through 104020. A new entry
        // needs an unused code, because a reused code would make getCityName's answer depend on
        // hash order.
        cityMap.put("深圳市", "104001");
        cityMap.put("广州市", "104002");
        cityMap.put("惠州市", "104003");
        cityMap.put("珠海市", "104004");
        cityMap.put("汕头市", "104005");
        cityMap.put("韶关市", "104006");
        cityMap.put("河源市", "104007");
        cityMap.put("梅州市", "104008");
        cityMap.put("汕尾市", "104009");
        cityMap.put("东莞市", "104010");
        cityMap.put("中山市", "104011");
        cityMap.put("江门市", "104012");
        cityMap.put("佛山市", "104013");
        cityMap.put("阳江市", "104014");
        cityMap.put("湛江市", "104015");
        cityMap.put("茂名市", "104016");
        cityMap.put("清远市", "104017");
        cityMap.put("潮州市", "104018");
        cityMap.put("揭阳市", "104019");
        cityMap.put("云浮市", "104020");
        cityMap.put("南京市", "105001");
        cityMap.put("徐州市", "105002");
        cityMap.put("连云港市", "105003");
        cityMap.put("淮安市", "105004");
        cityMap.put("宿迁市", "105005");
        cityMap.put("盐城市", "105006");
        cityMap.put("扬州市", "105007");
        cityMap.put("泰州市", "105008");
        cityMap.put("南通市", "105009");
        cityMap.put("镇江市", "105010");
        cityMap.put("常州市", "105011");
        cityMap.put("无锡市", "105012");
        cityMap.put("苏州市", "105013");
        cityMap.put("杭州市", "106001");
        cityMap.put("宁波市", "106002");
        cityMap.put("温州市", "106003");
        cityMap.put("嘉兴市", "106004");
        cityMap.put("绍兴市", "106005");
        cityMap.put("金华市", "106006");
        cityMap.put("衢州市", "106007");
        cityMap.put("舟山市", "106008");
        cityMap.put("台州市", "106009");
        cityMap.put("丽水市", "106010");
        cityMap.put("福州市", "107001");
        cityMap.put("厦门市", "107002");
        cityMap.put("三明市", "107003");
        cityMap.put("莆田市", "107004");
        cityMap.put("泉州市", "107005");
        cityMap.put("漳州市", "107006");
        cityMap.put("南平市", "107007");
        cityMap.put("龙岩市", "107008");
        cityMap.put("宁德市", "107009");
        cityMap.put("沈阳市", "108001");
        cityMap.put("大连市", "108002");
        cityMap.put("鞍山市", "108003");
        cityMap.put("抚顺市", "108004");
        cityMap.put("本溪市", "108005");
        cityMap.put("丹东市", "108006");
        cityMap.put("锦州市", "108007");
        cityMap.put("葫芦岛市", "108008");
        cityMap.put("营口市", "108009");
        cityMap.put("盘锦市", "108010");
        cityMap.put("阜新市", "108011");
        cityMap.put("辽阳市", "108012");
        cityMap.put("铁岭市", "108013");
        cityMap.put("朝阳市", "108014");
        cityMap.put("凌源市", "108015");
        cityMap.put("北票市", "108016");
        cityMap.put("长春市", "109001");
        cityMap.put("吉林市", "109002");
        cityMap.put("四平市", "109003");
        cityMap.put("辽源市", "109004");
        cityMap.put("通化市", "109005");
        cityMap.put("白山市", "109006");
        // Some keys end in longer forms than 市, as this one does. getCityCode needs the caller to
        // pass exactly the same string, so a shortened form of the name returns null.
        cityMap.put("延边朝鲜族自治州", "109007");
        cityMap.put("白城市", "109008");
        cityMap.put("松原市", "109009");
        cityMap.put("成都市", "110001");
        cityMap.put("自贡市", "110002");
        cityMap.put("攀枝花市", "110003");
        cityMap.put("泸州市", "110004");
        cityMap.put("德阳市", "110005");
        cityMap.put("绵阳市", "110006");
        cityMap.put("广元市", "110007");
        cityMap.put("遂宁市", "110008");
        cityMap.put("内江市", "110009");
        cityMap.put("乐山市", "110010");
        cityMap.put("南充市", "110011");
        cityMap.put("宜宾市", "110012");
        cityMap.put("广安市", "110013");
        cityMap.put("达州市", "110014");
        cityMap.put("眉山市", "110015");
        cityMap.put("雅安市", "110016");
        cityMap.put("巴中市", "110017");
        cityMap.put("资阳市", "110018");
        cityMap.put("阿坝藏族羌族自治州", "110019");
        cityMap.put("甘孜藏族自治州", "110020");
        cityMap.put("凉山彝族自治州", "110021");
        cityMap.put("哈尔滨市", "111001");
        cityMap.put("齐齐哈尔市", "111002");
        cityMap.put("鹤岗市", "111003");
        cityMap.put("双鸭山市", "111004");
        cityMap.put("鸡西市", "111005");
        cityMap.put("大庆市", "111006");
        cityMap.put("伊春市", "111007");
        cityMap.put("牡丹江市", "111008");
        cityMap.put("佳木斯市", "111009");
        cityMap.put("七台河市", "111010");
        cityMap.put("黑河市", "111011");
        cityMap.put("绥化市", "111012");
        cityMap.put("大兴安岭地区", "111013");
        cityMap.put("石家庄市", "112001");
        cityMap.put("唐山市", "112002");
        cityMap.put("秦皇岛市", "112003");
        cityMap.put("邯郸市", "112004");
        cityMap.put("邢台市", "112005");
        cityMap.put("保定市", "112006");
        cityMap.put("张家口市", "112007");
        cityMap.put("承德市", "112008");
        cityMap.put("廊坊市", "112009");
        cityMap.put("衡水市", "112010");
        cityMap.put("沧州市", "112011");
        cityMap.put("太原市", "113001");
        cityMap.put("大同市", "113002");
        cityMap.put("阳泉市", "113003");
        cityMap.put("长治市", "113004");
        cityMap.put("晋城市", "113005");
        cityMap.put("朔州市", "113006");
        cityMap.put("晋中市", "113007");
        cityMap.put("运城市", "113008");
        cityMap.put("忻州市", "113009");
        cityMap.put("临汾市", "113010");
        // Keys ending in 地区 are stored exactly like this. A caller holding the same place under a
        // different ending gets no match in either direction.
        cityMap.put("吕梁地区", "113011");
        cityMap.put("郑州市", "114001");
        cityMap.put("开封市", "114002");
        cityMap.put("洛阳市", "114003");
        cityMap.put("平顶山市", "114004");
        cityMap.put("焦作市", "114005");
        cityMap.put("鹤壁市", "114006");
        cityMap.put("新乡市", "114007");
        cityMap.put("安阳市", "114008");
        cityMap.put("濮阳市", "114009");
        cityMap.put("许昌市", "114010");
        cityMap.put("漯河市", "114011");
        cityMap.put("三门峡市", "114012");
        cityMap.put("南阳市", "114013");
        cityMap.put("商丘市", "114014");
        cityMap.put("信阳市", "114015");
        cityMap.put("周口市", "114016");
        cityMap.put("驻马店市", "114017");
        cityMap.put("济源市", "114018");
        cityMap.put("济南市", "115001");
        cityMap.put("青岛市", "115002");
        cityMap.put("淄博市", "115003");
        cityMap.put("枣庄市", "115004");
        cityMap.put("东营市", "115005");
        cityMap.put("潍坊市", "115006");
        cityMap.put("烟台市", "115007");
        cityMap.put("威海市", "115008");
        cityMap.put("济宁市", "115009");
        cityMap.put("泰安市", "115010");
        cityMap.put("日照市", "115011");
        cityMap.put("莱芜市", "115012");
        cityMap.put("临沂市", "115013");
        cityMap.put("德州市", "115014");
        cityMap.put("聊城市", "115015");
        cityMap.put("滨州市", "115016");
        cityMap.put("菏泽市", "115017");
        cityMap.put("合肥市", "116001");
        cityMap.put("芜湖市", "116002");
        cityMap.put("蚌埠市", "116003");
        cityMap.put("淮南市", "116004");
        cityMap.put("马鞍山市", "116005");
        cityMap.put("淮北市", "116006");
        cityMap.put("铜陵市", "116007");
        cityMap.put("安庆市", "116008");
        cityMap.put("黄山市", "116009");
        cityMap.put("滁州市", "116010");
        cityMap.put("阜阳市", "116011");
        cityMap.put("宿州市", "116012");
        cityMap.put("巢湖市", "116013");
        cityMap.put("六安市", "116014");
        cityMap.put("亳州市", "116015");
        cityMap.put("池州市", "116016");
        cityMap.put("宣城市", "116017");
        cityMap.put("南昌市", "117001");
        cityMap.put("萍乡市", "117002");
        cityMap.put("九江市", "117003");
        cityMap.put("新余市", "117004");
        cityMap.put("鹰潭市", "117005");
        cityMap.put("赣州市", "117006");
        cityMap.put("吉安市", "117007");
        cityMap.put("宜春市", "117008");
        cityMap.put("抚州市", "117009");
        cityMap.put("上饶市", "117010");
        cityMap.put("长沙市", "118001");
        cityMap.put("株洲市", "118002");
        cityMap.put("湘潭市", "118003");
        cityMap.put("衡阳市", "118004");
        cityMap.put("邵阳市", "118005");
        cityMap.put("岳阳市", "118006");
        cityMap.put("常德市", "118007");
        cityMap.put("张家界市", "118008");
        cityMap.put("益阳市", "118009");
        cityMap.put("郴州市", "118010");
        cityMap.put("永州市", "118011");
        cityMap.put("怀化市", "118012");
        cityMap.put("娄底市", "118013");
        cityMap.put("湘西土家族苗族自治州", "118014");
        cityMap.put("武汉市", "119001");
        cityMap.put("黄石市", "119002");
        cityMap.put("襄樊市", "119003");
        cityMap.put("十堰市", "119004");
        cityMap.put("荆州市", "119005");
        cityMap.put("宜昌市", "119006");
        cityMap.put("荆门市", "119007");
        cityMap.put("鄂州市", "119008");
        cityMap.put("孝感市", "119009");
        cityMap.put("黄冈市", "119010");
        cityMap.put("咸宁市", "119011");
        cityMap.put("随州市", "119012");
        cityMap.put("恩施土家族苗族自治州", "119013");
        cityMap.put("仙桃市", "119014");
        cityMap.put("天门市", "119015");
        cityMap.put("潜江市", "119016");
        cityMap.put("神农架林区", "119017");
        cityMap.put("南宁市", "120001");
        cityMap.put("柳州市", "120002");
        cityMap.put("桂林市", "120003");
        cityMap.put("梧州市", "120004");
        cityMap.put("北海市", "120005");
        cityMap.put("防城港市", "120006");
        cityMap.put("钦州市", "120007");
        cityMap.put("贵港市", "120008");
        cityMap.put("玉林市", "120009");
        cityMap.put("百色市", "120010");
        cityMap.put("贺州市", "120011");
        cityMap.put("河池市", "120012");
        cityMap.put("来宾市", "120013");
        cityMap.put("崇左市", "120014");
        cityMap.put("西安市", "121001");
        cityMap.put("铜川市", "121002");
        cityMap.put("宝鸡市", "121003");
        cityMap.put("咸阳市", "121004");
        cityMap.put("渭南市", "121005");
        cityMap.put("延安市", "121006");
        cityMap.put("汉中市", "121007");
        cityMap.put("榆林市", "121008");
        cityMap.put("安康市", "121009");
        cityMap.put("商洛市", "121010");
        cityMap.put("银川市", "122001");
        cityMap.put("石嘴山市", "122002");
        cityMap.put("吴忠市", "122003");
        cityMap.put("固原市", "122004");
        cityMap.put("海口市", "123001");
        cityMap.put("三亚市", "123002");
        cityMap.put("贵阳市", "124001");
        cityMap.put("六盘水市", "124002");
        cityMap.put("遵义市", "124003");
        cityMap.put("安顺市", "124004");
        cityMap.put("铜仁地区", "124005");
        cityMap.put("毕节地区", "124006");
        cityMap.put("黔西南布依族苗族自治州", "124007");
        cityMap.put("黔东南苗族侗族自治州", "124008");
        cityMap.put("黔南布依族苗族自治州", "124009");
        cityMap.put("昆明市", "125001");
        cityMap.put("玉溪市", "125002");
        cityMap.put("保山市", "125003");
        cityMap.put("昭通市", "125004");
        cityMap.put("思茅地区", "125005");
        cityMap.put("临沧地区", "125006");
        cityMap.put("丽江地区", "125007");
        cityMap.put("文山壮族苗族自治州", "125008");
        cityMap.put("红河哈尼族彝族自治州", "125009");
        cityMap.put("西双版纳傣族自治州", "125010");
        cityMap.put("楚雄彝族自治州", "125011");
        cityMap.put("大理白族自治州", "125012");
        cityMap.put("德宏傣族景颇族自治州", "125013");
        cityMap.put("怒江傈僳族自治州", "125014");
        cityMap.put("迪庆藏族自治州", "125015");
        cityMap.put("兰州市", "126001");
        cityMap.put("金昌市", "126002");
        cityMap.put("白银市", "126003");
        cityMap.put("天水市", "126004");
        cityMap.put("嘉峪关市", "126005");
        cityMap.put("武威市", "126006");
        cityMap.put("张掖市", "126007");
        cityMap.put("平凉市", "126008");
        cityMap.put("酒泉市", "126009");
        cityMap.put("庆阳市", "126010");
        cityMap.put("定西地区", "126011");
        cityMap.put("陇南地区", "126012");
        cityMap.put("甘南藏族自治州", "126013");
        cityMap.put("临夏回族自治州", "126014");
        cityMap.put("西宁市", "127001");
        cityMap.put("海东地区", "127002");
        cityMap.put("海北藏族自治州", "127003");
        cityMap.put("黄南藏族自治州", "127004");
        cityMap.put("海南藏族自治州", "127005");
        cityMap.put("果洛藏族自治州", "127006");
        cityMap.put("玉树藏族自治州", "127007");
        cityMap.put("海西蒙古族藏族自治州", "127008");
        cityMap.put("呼和浩特市", "128001");
        cityMap.put("包头市", "128002");
        cityMap.put("乌海市", "128003");
        cityMap.put("赤峰市", "128004");
        cityMap.put("鄂尔多斯市", "128005");
        cityMap.put("呼伦贝尔市", "128006");
        cityMap.put("乌兰察布盟", "128007");
        cityMap.put("锡林郭勒盟", "128008");
        cityMap.put("巴彦淖尔盟", "128009");
        cityMap.put("阿拉善盟", "128010");
        cityMap.put("兴安盟", "128011");
        cityMap.put("拉萨市", "129001");
        cityMap.put("昌都地区", "129002");
        cityMap.put("山南地区", "129003");
        cityMap.put("日喀则地区", "129004");
        cityMap.put("阿里地区", "129005");
        cityMap.put("林芝地区", "129006");
        cityMap.put("乌鲁木齐市", "130001");
        cityMap.put("克拉玛依市", "130002");
        cityMap.put("吐鲁番地区", "130003");
        cityMap.put("哈密地区", "130004");
        cityMap.put("和田地区", "130005");
        cityMap.put("阿克苏地区", "130006");
        cityMap.put("喀什地区", "130007");
        cityMap.put("克孜勒苏柯尔克孜自治州", "130008");
        cityMap.put("巴音郭楞州", "130009");
        cityMap.put("昌吉州", "130010");
        cityMap.put("博尔塔拉州", "130011");
        cityMap.put("伊犁哈萨克自治州", "130012");
        cityMap.put("塔城地区", "130013");
        cityMap.put("阿勒泰州", "130014");
        cityMap.put("石河子市", "130015");
        cityMap.put("阿拉尔市", "130016");
        cityMap.put("图木舒克市", "130017");
        // Every key in this block is distinct. A second put with an existing name would replace
        // that name's code rather than add a new entry.
        cityMap.put("五家渠市", "130018");
    }

    /**
     * Direct hash lookup of the exact name. Null or empty input returns "" without touching the
     * table. A non-empty name that is not a key returns null, since HashMap.get gives null for
     * absent keys. For example, "深圳市" gives "104001", while "深圳" gives null.
     */
    public static String getCityCode(String cityName) {
        String cityCode = "";
        if (TextUtils.isEmpty(cityName)) {
            // The empty-name branch keeps the map from being queried with null or "" and makes the
            // result "" instead of null.
            cityCode = "";
        } else {
            // The result here can be null, so callers that go on to use the code as a string must
            // handle that case.
            cityCode = cityMap.get(cityName);
        }
        // Runs on every call, including empty and unmatched names. String concatenation turns a
        // null code into the text "null" in the logged message, and the message goes to LogUtil's
        // logger through w.
        LogUtil.getLogger().w("城市编码转换  ，  城市名==" + cityName + ",对应编码==" + cityCode);
        return cityCode;
    }

    /**
     * Reverse lookup by linear scan over the table's keys, so each call takes time proportional to
     * the table size. It returns "" when no stored code equals cityID. A prefix such as "104"
     * matches nothing, because only whole strings compare equal. For example, "101" makes the loop
     * stop at 北京市 once that entry's value matches.
     */
    public static String getCityName(String cityID) {
        String cityName = "";
        // Iterates names rather than entries, so each step does a second hash lookup to fetch the
        // code for comparison.
        Set<String> cityNames = cityMap.keySet();
        for (String cityN : cityNames) {
            // cityID is the receiver of equals, so with the table non-empty a null cityID throws
            // NullPointerException on the first comparison. Codes read from the table are never
            // null, because every put stores a literal.
            if (cityID.equals(cityMap.get(cityN))) {
                cityName = cityN;
                // Stops at the first match. With distinct codes, that is the only match. If two
                // names ever shared a code, the one returned would depend on HashMap iteration
                // order.
                break;
            }
        }
        // Still "" when nothing matched, which includes an empty cityID, since no stored code is
        // empty.
        return cityName;
    }

}
