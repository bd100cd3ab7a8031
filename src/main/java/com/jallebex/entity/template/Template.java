/*
 * Template entity that holds HTML content along with classification data (sites, styles, color,
 * type, scene, trades), access settings, validation rules and two uploaded artwork files. render
 * turns the content into HTML for a given object. It strips "<#...>" tags, parses the result with
 * Jsoup and runs it through a freshly built RenderingContext and HtmlRenderer. It then removes
 * underscore-prefixed classes and "_id" attributes and evaluates scripts under a fixed selector
 * before returning the body HTML. validate runs every rule and reports the failures through a
 * caller-supplied list. The updateArtwork methods delete the previously stored file before
 * swapping in the new one.
 */
package com.jallebex.entity.template;

import com.jallebex.bean.common.ThirdParty;
import com.jallebex.bean.common.UploadFile;
import com.jallebex.bean.template.FakeCommandBuilder;
import com.jallebex.bean.template.HtmlRenderer;
import com.jallebex.bean.template.RenderingContext;
import com.jallebex.bean.template.SimpleFlattenStrategy;
import com.jallebex.bean.template.TrivialProgrammer;
import com.jallebex.entity.IdEntity;
import com.jallebex.entity.core.User;
import com.jallebex.entity.system.Trade;
import com.jallebex.exception.AppException;
import com.jallebex.util.HtmlUtils;
import com.jallebex.util.ResourceStorageUtils;
import com.jallebex.util.SystemConfigure;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Template extends IdEntity {

    private static final long serialVersionUID = Long.MAX_VALUE;

    public static enum Style {

        HANBAN, JIANYUE, GUDIAN, XUANKU, KEAI, QINGXIN, OUMEI, SHANGWU, SHEHUA, TIANMEI, CHINESE_STYLE, RIXI, WENYI;

    }

    public static enum Color {

        BLACK, RED, BLUE, GREEN, ORANGE, PINK, CHING, HEIBAI, XUANCAI, PURPLE, BROWN, YELLOW, GOLDEN, GRAY;

    }

    public static enum Type {
        PC, MOBILE;
    }

    /*
     * 模板适用站点
     */
    private Set<ThirdParty.Site> sites = new HashSet<ThirdParty.Site>();

    /*
     * 模板风格标签
     */
    private Set<Style> styles = new HashSet<Style>();

    private Color color;

    // 模板类型,PC端和移动端
    private Type type;

    public static enum Scene {
        PURE_COLOUR, COMPLEX_COLOUR; // 纯色,复色
    }

    private Scene scene;

    private Date lastUpdate;

    public static enum Authority {
        PUBLIC, PRIVATE
    }

    /**
     * Reuses the Format enum defined on ProductVisionResource rather than a separate
     * template-specific enum.
     */
    private ProductVisionResource.Format outputFormat;

    // 模板是否可以被所有企业用户使用，
    private Authority authority;

    // 如果是其他企业私有模板，那么owner属性会记录该企业
    /**
     * @deprecated
     */
    @Deprecated
    private User owner;

    // 模版所属行业
    private Set<Trade> trades = new HashSet<Trade>();

    private String content;

    // 模板描述
    private String description;

    private Integer width;

    /**
     * New templates start inactive until setActive(true) is called.
     */
    private boolean active = false;

    private static Logger logger = LoggerFactory.getLogger(Template.class);
    /**
     * Read from configuration once, at class initialization; updateArtwork1/2 build storage keys
     * as ARTWORK_DIR + "/" + file path inside the "upload" storage area.
     */
    public static final String ARTWORK_DIR = SystemConfigure.getValue("upload.file.template.dir");
    /**
     * Public URL prefix for artwork files: the base URL of the "upload" storage area, then "/" and
     * the configured directory.
     */
    public static final String ARTWORK_URL = ResourceStorageUtils.baseUrl("upload") + "/" + ARTWORK_DIR;
    /**
     * Starts empty, so validate returns true and adds nothing when no rules are set.
     */
    private Set<TemplateRule> rules = new HashSet<TemplateRule>();

    private String code;

    private UploadFile artwork1;

    private UploadFile artwork2;
    /**
     * Unlike the sets above, this list has no default and stays null until setUsers is called.
     */
    private List<User> users; // 将该模板授权给users使用

    private Label label; // 模版标签: 新品or推荐

    public Template() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Backing field for getName/setName, declared here among the accessors rather than with the
     * other fields.
     */
    private String name;

    public Set<ThirdParty.Site> getSites() {
        return sites;
    }

    public void setSites(Set<ThirdParty.Site> sites) {
        this.sites = sites;
    }

    public Set<Style> getStyles() {
        return styles;
    }

    public void setStyles(Set<Style> styles) {
        this.styles = styles;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public ProductVisionResource.Format getOutputFormat() {
        return outputFormat;
    }

    public void setOutputFormat(ProductVisionResource.Format outputFormat) {
        this.outputFormat = outputFormat;
    }

    public Authority getAuthority() {
        return authority;
    }

    public void setAuthority(Authority authority) {
        this.authority = authority;
    }

    public Scene getScene() {
        return scene;
    }

    public void setScene(Scene scene) {
        this.scene = scene;
    }

    public Date getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(Date lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public User getOwner() {
        return owner;
    }

    public void setOwner(User owner) {
        this.owner = owner;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public Set<Trade> getTrades() {
        return trades;
    }

    public void setTrades(Set<Trade> trades) {
        this.trades = trades;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Set<TemplateRule> getRules() {
        return rules;
    }

    public void setRules(Set<TemplateRule> rules) {
        this.rules = rules;
    }

    public UploadFile getArtwork1() {
        return artwork1;
    }

    public void setArtwork1(UploadFile artwork1) {
        this.artwork1 = artwork1;
    }

    public UploadFile getArtwork2() {
        return artwork2;
    }

    public void setArtwork2(UploadFile artwork2) {
        this.artwork2 = artwork2;
    }

    private static final String DYNAMIC_EVAL_SCRIPT_SELECTOR = ".dynamicEvalScript";

    /**
     * content must be non-null, otherwise the first replaceAll throws NullPointerException. A new
     * rendering context is built on each call, so separate calls share no renderer state.
     */
    public String render(Object object) {
        // Removes every tag that opens with "<#" up to the next ">". For example, "<#list a as
        // b><p>x</p></#list>" becomes "<p>x</p></#list>", and the next line removes the closing
        // "</#list>".
        String escapedContent = content.replaceAll("<#[^>]+>", "");
        escapedContent = escapedContent.replaceAll("</#[^>]+>", "");
        Document doc = Jsoup.parse(escapedContent);
        RenderingContext context = buildRenderingContext();
        HtmlRenderer renderer = HtmlRenderer.getInstance(doc);
        // The context works on the renderer in a fixed order: makeId first, then program with the
        // object, and render on the following line uses that same context.
        context.makeId(renderer);
        context.program(renderer, object);
        // The rendered element is serialized to outer HTML and parsed again, so the cleanup and
        // script steps below run on a new Document rather than the one parsed above.
        doc = Jsoup.parse(renderer.render(context).outerHtml());
        // Cleanup runs before script evaluation, so the evaluated scripts see elements without
        // underscore classes or "_id" attributes.
        this.cleanReservedAttributes(doc);
        HtmlUtils.evalJavaScript(doc, "parser", DYNAMIC_EVAL_SCRIPT_SELECTOR, Collections.emptyMap());
        // Only the inner HTML of body is returned; anything Jsoup placed in head is dropped.
        return doc.body().html();
    }
    
    /**
     *  如果当前对象object满足模板的合法性要求，那么返回true
     *  否则返回false，同时把不满足的规则记录在rules
     */
    public boolean validate(Object object, List<TemplateRule> rules) {
        // Does not stop at the first failure. With three rules where the second and third fail,
        // both are appended and false is returned. The caller's list must be non-null and mutable,
        // and it is not cleared first, so earlier entries remain.
        boolean result = true;
        for(TemplateRule rule : this.getRules()) {
            if(rule.validate(object) == false) {
                rules.add(rule);
                result = false;
            }
        }
        return result;
    }

    private RenderingContext buildRenderingContext() {
        RenderingContext context = new RenderingContext();
        context.setFlattenStrategy(new SimpleFlattenStrategy());
        context.setProgrammer(new TrivialProgrammer());
        context.setCommandBuilder(new FakeCommandBuilder());
        return context;
    }

    /**
     * Visits every element. For example, class="_mark box" with _id="7" ends as class="box" with
     * no _id attribute.
     */
    private void cleanReservedAttributes(Document doc) {
        doc.select("*").forEach(ele -> {
            ele.classNames().stream().filter(className -> className.startsWith("_"))
                    .forEach(classToRemove -> ele.removeClass(classToRemove));
            ele.removeAttr("_id");
        });
    }

    /**
     * Deletes the previously stored file, if any, then stores the new reference, which may be null
     * to clear it. A failed delete is only logged, and the replacement still happens.
     */
    public void updateArtwork1(UploadFile artwork1) {
        if (null != this.artwork1) {
            try {
                ResourceStorageUtils.delete("upload", ARTWORK_DIR + "/" + this.artwork1.getPath());
            } catch (AppException e) {
                logger.error("无法删除" + ARTWORK_DIR + "/" + this.artwork1.getPath());
            }
        }
        this.artwork1 = artwork1;
    }

    /**
     * Same delete-then-replace steps as updateArtwork1, applied to the second artwork.
     */
    public void updateArtwork2(UploadFile artwork2) {
        if (null != this.artwork2) {
            try {
                ResourceStorageUtils.delete("upload", ARTWORK_DIR + "/" + this.artwork2.getPath());
            } catch (AppException e) {
                logger.error("无法删除" + ARTWORK_DIR + "/" + this.artwork2.getPath());

            }
        }
        this.artwork2 = artwork2;
    }

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    public Label getLabel() {
        return label;
    }

    public void setLabel(Label label) {
        this.label = label;
    }

    public static enum Label {

        NEW, COMMENDATORY;

    }

}
