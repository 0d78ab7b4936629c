/*
 * Maps a JSON reply holding an error code, a message and a list of item records; fastjson fills it
 * by matching key names to these fields and setters. Item values are Strings except asset_id, hash
 * and symbol, which are typed as Object. No member parses, converts or checks a value, so callers
 * must do that themselves.
 */
package com.draromex.bancang.bean;

import java.util.List;

public class ComingSoonBean {

    /**
     * A boxed Integer, so it stays null when the reply lacks errcode. Comparing it with == 0 would
     * then throw a NullPointerException on unboxing, unlike the primitive int in BannerBean.
     */
    public Integer errcode;
    public String errmsg;
    /**
     * Null when the key is absent; an empty JSON array gives an empty list instead.
     */
    public List<DataDTO> data;

    public Integer getErrcode() {
        return errcode;
    }

    public void setErrcode(Integer errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public List<DataDTO> getData() {
        return data;
    }

    public void setData(List<DataDTO> data) {
        this.data = data;
    }

    /**
     * One record per element of data. Field names match the JSON keys exactly, underscores
     * included, so renaming a field, getter or setter changes which key fills it and leaves the
     * old key unread.
     */
    public static class DataDTO {

        /**
         * Kept as text, so comparing or sorting ids compares strings: "10" sorts before "9".
         */
        public String id;
        public String class_id;
        public String num;
        public String prize_num;
        public String artist_id;
        public String producer_id;
        public String cate;
        public String sort;
        public String sold;
        /**
         * A String, so any arithmetic needs the caller to parse it and handle null or a
         * non-numeric value first; "12.50" must go through a parse call before it can be added.
         */
        public String price;
        public String block_height;
        public String operation_id;
        public String tx_hash;
        public String add_time;
        public String status;
        public String pub_sta;
        public String is_deleted;
        /**
         * Typed as Object so any JSON value fits: fastjson may store a string, a number, a nested
         * JSON object or array, or null. Callers must check the type before casting.
         */
        public Object asset_id;
        public String asset_url;
        public String author_desc;
        public String author_face;
        public String author_name;
        public String black_bg;
        public String company;
        public String content;
        public String content_src;
        public String copy_fee;
        public String cover;
        public String create_addr;
        public String desc;
        public String format;
        /**
         * Object-typed like asset_id, with the same type checks needed before use.
         */
        public Object hash;
        public String long_desc;
        public String market_sale_sta;
        public String max_buy;
        public String mp4_height;
        public String nft_type;
        public String onsale;
        public String prize_sta;
        public String roll_sta;
        public String sale_time;
        public String sold_out;
        public String sxf;
        /**
         * The third Object-typed field; it needs the same checks as asset_id and hash.
         */
        public Object symbol;
        public String tag_a;
        public String tag_b;
        public String task_id;
        public String title;
        /**
         * Text like every other count here, so comparing two of them with compareTo orders them by
         * characters, not by numeric value.
         */
        public String total_num;
        public String view;
        public String white_buy_time;
        public String white_list_sta;
        public String winner_buy_time;
        public String with_border;

        public String getId() {
            return id;
        }

        /**
         * Stores the reference exactly as given, with no trimming, null check or copy; all the
         * setters below behave the same way.
         */
        public void setId(String id) {
            this.id = id;
        }

        public String getClass_id() {
            return class_id;
        }

        public void setClass_id(String class_id) {
            this.class_id = class_id;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getPrize_num() {
            return prize_num;
        }

        public void setPrize_num(String prize_num) {
            this.prize_num = prize_num;
        }

        public String getArtist_id() {
            return artist_id;
        }

        public void setArtist_id(String artist_id) {
            this.artist_id = artist_id;
        }

        public String getProducer_id() {
            return producer_id;
        }

        public void setProducer_id(String producer_id) {
            this.producer_id = producer_id;
        }

        public String getCate() {
            return cate;
        }

        public void setCate(String cate) {
            this.cate = cate;
        }

        public String getSort() {
            return sort;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        public String getSold() {
            return sold;
        }

        public void setSold(String sold) {
            this.sold = sold;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getBlock_height() {
            return block_height;
        }

        public void setBlock_height(String block_height) {
            this.block_height = block_height;
        }

        public String getOperation_id() {
            return operation_id;
        }

        public void setOperation_id(String operation_id) {
            this.operation_id = operation_id;
        }

        public String getTx_hash() {
            return tx_hash;
        }

        public void setTx_hash(String tx_hash) {
            this.tx_hash = tx_hash;
        }

        public String getAdd_time() {
            return add_time;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getPub_sta() {
            return pub_sta;
        }

        public void setPub_sta(String pub_sta) {
            this.pub_sta = pub_sta;
        }

        public String getIs_deleted() {
            return is_deleted;
        }

        public void setIs_deleted(String is_deleted) {
            this.is_deleted = is_deleted;
        }

        /**
         * Returns whatever fastjson placed here with no conversion. Casting it to String throws
         * ClassCastException when the stored value was a number or a JSON object.
         */
        public Object getAsset_id() {
            return asset_id;
        }

        public void setAsset_id(Object asset_id) {
            this.asset_id = asset_id;
        }

        public String getAsset_url() {
            return asset_url;
        }

        public void setAsset_url(String asset_url) {
            this.asset_url = asset_url;
        }

        public String getAuthor_desc() {
            return author_desc;
        }

        public void setAuthor_desc(String author_desc) {
            this.author_desc = author_desc;
        }

        public String getAuthor_face() {
            return author_face;
        }

        public void setAuthor_face(String author_face) {
            this.author_face = author_face;
        }

        public String getAuthor_name() {
            return author_name;
        }

        public void setAuthor_name(String author_name) {
            this.author_name = author_name;
        }

        public String getBlack_bg() {
            return black_bg;
        }

        public void setBlack_bg(String black_bg) {
            this.black_bg = black_bg;
        }

        public String getCompany() {
            return company;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        /**
         * Returns null when the item had no content key, like every String getter here, so check
         * the result before calling methods on it.
         */
        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent_src() {
            return content_src;
        }

        public void setContent_src(String content_src) {
            this.content_src = content_src;
        }

        public String getCopy_fee() {
            return copy_fee;
        }

        public void setCopy_fee(String copy_fee) {
            this.copy_fee = copy_fee;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getCreate_addr() {
            return create_addr;
        }

        public void setCreate_addr(String create_addr) {
            this.create_addr = create_addr;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getFormat() {
            return format;
        }

        public void setFormat(String format) {
            this.format = format;
        }

        /**
         * Returns the raw Object unchanged; an instanceof check avoids a ClassCastException when
         * the reply's value type varies.
         */
        public Object getHash() {
            return hash;
        }

        /**
         * Accepts any object, so code that writes a value here decides what type later readers
         * will get.
         */
        public void setHash(Object hash) {
            this.hash = hash;
        }

        public String getLong_desc() {
            return long_desc;
        }

        public void setLong_desc(String long_desc) {
            this.long_desc = long_desc;
        }

        public String getMarket_sale_sta() {
            return market_sale_sta;
        }

        public void setMarket_sale_sta(String market_sale_sta) {
            this.market_sale_sta = market_sale_sta;
        }

        public String getMax_buy() {
            return max_buy;
        }

        public void setMax_buy(String max_buy) {
            this.max_buy = max_buy;
        }

        public String getMp4_height() {
            return mp4_height;
        }

        public void setMp4_height(String mp4_height) {
            this.mp4_height = mp4_height;
        }

        public String getNft_type() {
            return nft_type;
        }

        public void setNft_type(String nft_type) {
            this.nft_type = nft_type;
        }

        public String getOnsale() {
            return onsale;
        }

        public void setOnsale(String onsale) {
            this.onsale = onsale;
        }

        public String getPrize_sta() {
            return prize_sta;
        }

        public void setPrize_sta(String prize_sta) {
            this.prize_sta = prize_sta;
        }

        public String getRoll_sta() {
            return roll_sta;
        }

        public void setRoll_sta(String roll_sta) {
            this.roll_sta = roll_sta;
        }

        /**
         * The raw text from the reply; no date parsing happens here, so a blank or malformed value
         * reaches the caller unchanged.
         */
        public String getSale_time() {
            return sale_time;
        }

        public void setSale_time(String sale_time) {
            this.sale_time = sale_time;
        }

        public String getSold_out() {
            return sold_out;
        }

        public void setSold_out(String sold_out) {
            this.sold_out = sold_out;
        }

        public String getSxf() {
            return sxf;
        }

        public void setSxf(String sxf) {
            this.sxf = sxf;
        }

        /**
         * Same rule as getAsset_id and getHash: check the runtime type before casting.
         */
        public Object getSymbol() {
            return symbol;
        }

        public void setSymbol(Object symbol) {
            this.symbol = symbol;
        }

        public String getTag_a() {
            return tag_a;
        }

        public void setTag_a(String tag_a) {
            this.tag_a = tag_a;
        }

        public String getTag_b() {
            return tag_b;
        }

        public void setTag_b(String tag_b) {
            this.tag_b = tag_b;
        }

        public String getTask_id() {
            return task_id;
        }

        public void setTask_id(String task_id) {
            this.task_id = task_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Plain text with no range check, so an empty string or a negative value passes through
         * unchanged.
         */
        public String getTotal_num() {
            return total_num;
        }

        public void setTotal_num(String total_num) {
            this.total_num = total_num;
        }

        public String getView() {
            return view;
        }

        public void setView(String view) {
            this.view = view;
        }

        public String getWhite_buy_time() {
            return white_buy_time;
        }

        public void setWhite_buy_time(String white_buy_time) {
            this.white_buy_time = white_buy_time;
        }

        public String getWhite_list_sta() {
            return white_list_sta;
        }

        public void setWhite_list_sta(String white_list_sta) {
            this.white_list_sta = white_list_sta;
        }

        public String getWinner_buy_time() {
            return winner_buy_time;
        }

        public void setWinner_buy_time(String winner_buy_time) {
            this.winner_buy_time = winner_buy_time;
        }

        /**
         * The last field's getter; like the others, it returns the stored reference and may be
         * null.
         */
        public String getWith_border() {
            return with_border;
        }

        public void setWith_border(String with_border) {
            this.with_border = with_border;
        }
    }
}
