/*
 * A SAX handler that appends one GoodsItem per goods element to the caller's list, in document
 * order. All other elements are ignored.
 */
package com.usershop;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 商品列表 XML: &lt;goodslist&gt; 里每件商品一个 &lt;goods id title money info/&gt;
 */
public final class ShopListHandler extends DefaultHandler {

    private final List<GoodsItem> list;

    public ShopListHandler(List<GoodsItem> list) {
        this.list = list;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attrs) {
        // qName is compared, so the element must appear without a namespace prefix. A missing
        // attribute leaves its field null, so a product with no month attribute counts as a coin
        // product.
        if ("goods".equals(qName)) {
            GoodsItem item = new GoodsItem();
            item.id = attrs.getValue("id");
            item.title = attrs.getValue("title");
            item.money = attrs.getValue("money");
            item.info = attrs.getValue("info");
            item.month = attrs.getValue("month");
            list.add(item);
        }
    }
}
