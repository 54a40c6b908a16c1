/*
 * Holds one shop's settings as a flat set of typed fields: storefront look and contact data,
 * product display and attribute switches, sales and checkout parameters, shipping-integration
 * credentials and options, payment settings, data-protection contacts, SEO tags and
 * synchronization counters. Only id and configuracao lack the @BDTransient marker. The rest of the
 * class is plain getters and setters with three exceptions. Five getters fill in a default when
 * the field is unset and store it back, isBoletoProprio and isVisibleVariationStock ignore their
 * fields, and maxInstallmentNoInterest starts at 2. There is no validation, so any value a setter
 * receives is held exactly as given.
 */
package br.telnerio.commons.domain.pojo.b2c;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.b2c.ModoTransporte;
import br.telnerio.commons.domain.pojo.enuns.b2c.OrigemAgrupamento;
import br.telnerio.commons.domain.pojo.enuns.b2c.OrigemMarca;
import br.telnerio.commons.domain.pojo.enuns.b2c.TipoIntegracaoEntrega;
import br.telnerio.commons.domain.pojo.enuns.b2c.TipoPedido;
import br.telnerio.commons.domain.pojo.enuns.b2c.TipoPessoaVenda;
import br.telnerio.commons.domain.pojo.enuns.b2c.WebHookTipoIntegracao;

import com.fasterxml.jackson.annotation.JsonIgnore;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

import org.json.JSONObject;

/**
 * Extends AbstractPojo, whose id accessors are overridden below. Every other member is local to
 * this class, and no method reads one field to compute another.
 */
public class ConfiguracaoShop extends AbstractPojo {

    /**
     * The only field carrying no annotation at all. It is reached through the overridden getId and
     * setId, and stays null until a caller sets it.
     */
    private Long id;

    @JsonIgnore
    @SuppressFBWarnings(value = {"SE_BAD_FIELD"}, justification = "Não é possível corrigir")
    private JSONObject configuracao;

    /**
     * The infobar, slides and banners lists are stored by reference through their setters. Changes
     * the caller later makes to a list it passed in are therefore seen here, and null is kept as
     * null.
     */
    @BDTransient
    private List<InfoBar> infobar;

    @BDTransient
    private List<Slide> slides;

    @BDTransient
    private List<Banner> banners;

    @BDTransient
    private String imageServerUrl;


    @BDTransient
    private String name;

    @BDTransient
    private String theme;

    @BDTransient
    private String primaryColor;

    @BDTransient
    private String accentColor;

    @BDTransient
    private String warningColor;

    /**
     * This boolean, like every primitive flag in the class, is false on a new instance until its
     * setter is called. A missing setting and an explicit false cannot be told apart.
     */
    @BDTransient
    private boolean rtl;

    @BDTransient
    private String wellcomeMsg;

    @BDTransient
    private String phone;

    @BDTransient
    private String whatsApp;

    @BDTransient
    private boolean wishList;

    @BDTransient
    private boolean compareList;

    @BDTransient
    private boolean newsletter;

    @BDTransient
    private boolean contact;

    @BDTransient
    private boolean openDialogFilial;

    /**
     * lat, longitude and zoom are BigDecimal objects with no default, so they read back null until
     * set. Callers must check for null before doing arithmetic on them.
     */
    @BDTransient
    private BigDecimal lat;

    @BDTransient
    private BigDecimal longitude;

    @BDTransient
    private BigDecimal zoom;

    @BDTransient
    private String address;

    @BDTransient
    private String email;

    @BDTransient
    private String schedule;

    @BDTransient
    private boolean mapAddress;


    // Exibir Produtos
    @BDTransient
    private boolean stock;

    @BDTransient
    private boolean rating;

    @BDTransient
    private boolean weight;

    @BDTransient
    private boolean dimensions;

    @BDTransient
    private boolean priceRange;

    /**
     * minPrice and maxPrice are independent nullable values. No code here checks that minPrice is
     * at most maxPrice, and none ties them to the priceRange flag.
     */
    @BDTransient
    private BigDecimal minPrice;

    @BDTransient
    private BigDecimal maxPrice;

    /**
     * maxQuantity is held as a BigDecimal rather than an int, so it may carry a fractional value,
     * and it is null until set.
     */
    @BDTransient
    private BigDecimal maxQuantity;

    @BDTransient
    private String googleAnalyticsKey;

    @BDTransient
    private String googleMapsKey;


    // Usar Atributos
    @BDTransient
    private boolean size;

    @BDTransient
    private boolean color;

    @BDTransient
    private boolean brand;

    @BDTransient
    private boolean tag;

    @BDTransient
    private boolean brandImage;

    @BDTransient
    private boolean allowPromotionCode;

    @BDTransient
    private boolean sku;


    // PARAMETROS VENDA/CHECKOUT
    @BDTransient
    private Long idFilialEstoque;

    @BDTransient
    private Long idLocalEstoque;

    @BDTransient
    private Long pautaPreco;

    @BDTransient
    private Long pautaPrecoAtacado;

    /**
     * agrupamento, marca and tipoPedido stay null until their getters run. Each getter then writes
     * its default into the field, so reading the raw field by reflection can give a different
     * answer than the getter.
     */
    @BDTransient
    private OrigemAgrupamento agrupamento;

    @BDTransient
    private OrigemMarca marca;

    @BDTransient
    private TipoPedido tipoPedido;

    /**
     * Unlike the three enums just above, tipoPessoaVenda has no fallback in its getter and can be
     * returned as null.
     */
    @BDTransient
    private TipoPessoaVenda tipoPessoaVenda;


    // IMAGENS
    @BDTransient
    private String logo;

    @BDTransient
    private String icon;


    // SINCRONIZACAO
    @BDTransient
    private LocalDateTime ultimaSincronizacao;

    /**
     * Both sync counters are ints that start at 0. They change only through their setters; nothing
     * here increments them.
     */
    @BDTransient
    private int qtdProdutosSync;

    @BDTransient
    private int qtdGruposSync;


    // METODOS DE ENTREGA
    @Deprecated
    @BDTransient
    private TipoIntegracaoEntrega tipoIntegracaoEntrega;

    @BDTransient
    private boolean integracaoCorreio;

    @BDTransient
    private String codigoEmpresaCorreio;

    /**
     * Credentials and tokens in this class, such as senhaCorreio, passwBraspress, tokenMelhorEnvio
     * and accessToken, are plain Strings returned exactly as stored.
     */
    @BDTransient
    private String senhaCorreio;

    @Deprecated
    @BDTransient
    private String codigoServicoPAC;

    @Deprecated
    @BDTransient
    private String codigoServicoSEDEX;

    @BDTransient
    private String cartaoPostagem;

    @BDTransient
    private boolean integracaoMelhorEnvio;

    @BDTransient
    private String tokenMelhorEnvio;

    @BDTransient
    private boolean homologationMelhorEnvio;

    @BDTransient
    private boolean informarValorSegurado;

    /**
     * servicos is an int array kept by reference. The getter returns the same array instance, so a
     * caller that edits an element changes this object's state.
     */
    @BDTransient
    private int[] servicos;

    @BDTransient
    private boolean integracaoBraspress;

    @BDTransient
    private String userBraspress;

    @BDTransient
    private String passwBraspress;

    @BDTransient
    private boolean homologationBraspress;

    /**
     * modalBraspress and modoTransporteTnt share the ModoTransporte type but are separate fields,
     * and each can be null.
     */
    @BDTransient
    private ModoTransporte modalBraspress;

    /**
     * The extra-days settings prazoAdicionalBraspress and prazoAdicionalTnt are ints defaulting to
     * 0. Any int is accepted, including a negative one.
     */
    @BDTransient
    private int prazoAdicionalBraspress;

    @BDTransient
    private boolean integracaoTnt;

    @BDTransient
    private String emailTnt;

    @BDTransient
    private ModoTransporte modoTransporteTnt;

    @BDTransient
    private String divisaoClienteTnt;

    @BDTransient
    private int prazoAdicionalTnt;



    // Gateway Payment
    @BDTransient
    private WebHookTipoIntegracao payment_type;

    @BDTransient
    private String payment_publicKey;

    @BDTransient
    private String accessToken;

    @BDTransient
    private String emailPayment;

    @BDTransient
    private boolean homologationPayment;

    /**
     * This is the only field given an initializer. A new instance reports 2 until
     * setMaxInstallmentNoInterest replaces it, and the setter accepts 0 or a negative value
     * unchanged.
     */
    @BDTransient
    private int maxInstallmentNoInterest = 2;

    /**
     * The setter stores this flag, but isBoletoProprio never reads it, so whatever is written here
     * has no effect on what callers see.
     */
    @BDTransient
    private boolean boletoProprio;

    /**
     * The account and administrator identifiers are nullable Longs with no defaults, like the
     * other identifier fields.
     */
    @BDTransient
    private Long idContaCorrente;

    @BDTransient
    private Long idContaCorrenteCarteira;

    @BDTransient
    private Long idAdministradora;

    @BDTransient
    private boolean integracao;

    @BDTransient
    private boolean pix;

    @BDTransient
    private String chavePix;

    @BDTransient
    private boolean relatedProducts;

    /**
     * Its getter turns 0 into 12 and writes 12 back into the field. A negative value is returned
     * unchanged, because only exactly 0 triggers the default.
     */
    @BDTransient
    private int numbersRelatedProducts;

    // LGPD
    @BDTransient
    private String nameDpo;

    @BDTransient
    private String emailDpo;

    @BDTransient
    private String telefoneDpo;


    @BDTransient
    private String titleSeo;

    @BDTransient
    private String keywordsSeo;

    @BDTransient
    private String descriptionSeo;

    @BDTransient
    private String googleSiteVerificationSeo;

    @BDTransient
    private String keyCaptcha;

    @BDTransient
    private String dominio;

    @BDTransient
    private boolean sincronizarApenasComSaldoEstoque;

    /**
     * quantidadeMinimaItens defaults to 0 and has no fallback in its getter, unlike
     * numbersRelatedProducts.
     */
    @BDTransient
    private int quantidadeMinimaItens;

    /**
     * percentualDesconto is the only percentage field whose getter replaces null with
     * BigDecimal.ZERO. The Pix, boleto and integrated-boleto percentages below return null when
     * unset.
     */
    @BDTransient
    private BigDecimal percentualDesconto;

    /**
     * The setter writes this field, but isVisibleVariationStock never reads it.
     */
    @BDTransient
    private boolean visibleVariationStock;

    @BDTransient
    private BigDecimal percentualDescontoPix;

    @BDTransient
    private BigDecimal percentualDescontoBoleto;

    @BDTransient
    private BigDecimal percentualDescontoBoletoIntegrado;

    @BDTransient
    private String cepOrigem;

    @BDTransient
    private boolean usarLocalRetirada;

    @BDTransient
    private boolean mostrarCorVariacao;

    @BDTransient
    private boolean habilitarQuantidadeAtacado;

    /**
     * previsaoParcelamento is an int that defaults to 0, and its setter accepts any value without
     * limits.
     */
    @BDTransient
    private int previsaoParcelamento;

    @BDTransient
    private boolean bloquearPreco;







    /**
     * Overrides the superclass accessor so that code typed against AbstractPojo reads this class's
     * own id field.
     */
    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Returns the same JSONObject instance that is held here, so edits made through the returned
     * reference change this object.
     */
    public JSONObject getConfiguracao() {
        return configuracao;
    }

    public void setConfiguracao(JSONObject configuracao) {
        this.configuracao = configuracao;
    }

    /**
     * Returns the stored list itself, or null if none was set. It never returns an empty list in
     * place of null.
     */
    public List<InfoBar> getInfobar() {
        return infobar;
    }

    public void setInfobar(List<InfoBar> infobar) {
        this.infobar = infobar;
    }

    public List<Slide> getSlides() {
        return slides;
    }

    public void setSlides(List<Slide> slides) {
        this.slides = slides;
    }

    public List<Banner> getBanners() {
        return banners;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }

    public String getImageServerUrl() {
        return imageServerUrl;
    }

    public void setImageServerUrl(String imageServerUrl) {
        this.imageServerUrl = imageServerUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getPrimaryColor() {
        return primaryColor;
    }

    public void setPrimaryColor(String primaryColor) {
        this.primaryColor = primaryColor;
    }

    public String getAccentColor() {
        return accentColor;
    }

    public void setAccentColor(String accentColor) {
        this.accentColor = accentColor;
    }

    public String getWarningColor() {
        return warningColor;
    }

    public void setWarningColor(String warningColor) {
        this.warningColor = warningColor;
    }

    public boolean isRtl() {
        return rtl;
    }

    public void setRtl(boolean rtl) {
        this.rtl = rtl;
    }

    public String getWellcomeMsg() {
        return wellcomeMsg;
    }

    public void setWellcomeMsg(String wellcomeMsg) {
        this.wellcomeMsg = wellcomeMsg;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getWhatsApp() {
        return whatsApp;
    }

    public void setWhatsApp(String whatsApp) {
        this.whatsApp = whatsApp;
    }

    public boolean isWishList() {
        return wishList;
    }

    public void setWishList(boolean wishList) {
        this.wishList = wishList;
    }

    public boolean isCompareList() {
        return compareList;
    }

    public void setCompareList(boolean compareList) {
        this.compareList = compareList;
    }

    public boolean isNewsletter() {
        return newsletter;
    }

    public void setNewsletter(boolean newsletter) {
        this.newsletter = newsletter;
    }

    public boolean isContact() {
        return contact;
    }

    public void setContact(boolean contact) {
        this.contact = contact;
    }

    public boolean isOpenDialogFilial() {
        return openDialogFilial;
    }

    public void setOpenDialogFilial(boolean openDialogFilial) {
        this.openDialogFilial = openDialogFilial;
    }

    public BigDecimal getLat() {
        return lat;
    }

    public void setLat(BigDecimal lat) {
        this.lat = lat;
    }

    public BigDecimal getLongitude() {
        return longitude;
    }

    public void setLongitude(BigDecimal longitude) {
        this.longitude = longitude;
    }

    public BigDecimal getZoom() {
        return zoom;
    }

    public void setZoom(BigDecimal zoom) {
        this.zoom = zoom;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSchedule() {
        return schedule;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    public boolean isStock() {
        return stock;
    }

    public void setStock(boolean stock) {
        this.stock = stock;
    }

    public boolean isRating() {
        return rating;
    }

    public void setRating(boolean rating) {
        this.rating = rating;
    }

    public boolean isWeight() {
        return weight;
    }

    public void setWeight(boolean weight) {
        this.weight = weight;
    }

    public boolean isDimensions() {
        return dimensions;
    }

    public void setDimensions(boolean dimensions) {
        this.dimensions = dimensions;
    }

    public boolean isPriceRange() {
        return priceRange;
    }

    public void setPriceRange(boolean priceRange) {
        this.priceRange = priceRange;
    }

    public BigDecimal getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(BigDecimal minPrice) {
        this.minPrice = minPrice;
    }

    public BigDecimal getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(BigDecimal maxPrice) {
        this.maxPrice = maxPrice;
    }

    public BigDecimal getMaxQuantity() {
        return maxQuantity;
    }

    public void setMaxQuantity(BigDecimal maxQuantity) {
        this.maxQuantity = maxQuantity;
    }

    public String getGoogleAnalyticsKey() {
        return googleAnalyticsKey;
    }

    public void setGoogleAnalyticsKey(String googleAnalyticsKey) {
        this.googleAnalyticsKey = googleAnalyticsKey;
    }

    public String getGoogleMapsKey() {
        return googleMapsKey;
    }

    public void setGoogleMapsKey(String googleMapsKey) {
        this.googleMapsKey = googleMapsKey;
    }

    public boolean isSize() {
        return size;
    }

    public void setSize(boolean size) {
        this.size = size;
    }

    public boolean isColor() {
        return color;
    }

    public void setColor(boolean color) {
        this.color = color;
    }

    public boolean isBrand() {
        return brand;
    }

    public void setBrand(boolean brand) {
        this.brand = brand;
    }

    public boolean isTag() {
        return tag;
    }

    public void setTag(boolean tag) {
        this.tag = tag;
    }

    public boolean isBrandImage() {
        return brandImage;
    }

    public void setBrandImage(boolean brandImage) {
        this.brandImage = brandImage;
    }

    public boolean isAllowPromotionCode() {
        return allowPromotionCode;
    }

    public void setAllowPromotionCode(boolean allowPromotionCode) {
        this.allowPromotionCode = allowPromotionCode;
    }

    public Long getIdFilialEstoque() {
        return idFilialEstoque;
    }

    public void setIdFilialEstoque(Long idFilialEstoque) {
        this.idFilialEstoque = idFilialEstoque;
    }

    public Long getIdLocalEstoque() {
        return idLocalEstoque;
    }

    public void setIdLocalEstoque(Long idLocalEstoque) {
        this.idLocalEstoque = idLocalEstoque;
    }

    public Long getPautaPreco() {
        return pautaPreco;
    }

    public void setPautaPreco(Long pautaPreco) {
        this.pautaPreco = pautaPreco;
    }

    /**
     * When agrupamento is null, it is set to OrigemAgrupamento.GRUPO_PRODUTO before being
     * returned. For example, setAgrupamento(null) followed by getAgrupamento() yields
     * GRUPO_PRODUTO, and the field keeps that value afterwards.
     */
    public OrigemAgrupamento getAgrupamento() {
        if (agrupamento == null) {
            agrupamento = OrigemAgrupamento.GRUPO_PRODUTO;
        }
        return agrupamento;
    }

    public void setAgrupamento(OrigemAgrupamento agrupamento) {
        this.agrupamento = agrupamento;
    }

    /**
     * Same pattern as getAgrupamento: a null marca becomes OrigemMarca.FABRICANTE and stays
     * stored, so this getter never returns null.
     */
    public OrigemMarca getMarca() {
        if (marca == null) {
            marca = OrigemMarca.FABRICANTE;
        }
        return marca;
    }

    public void setMarca(OrigemMarca marca) {
        this.marca = marca;
    }

    /**
     * A null tipoPedido is replaced with TipoPedido.PEDIDO_FATURAMENTO and kept. Calling
     * setTipoPedido(null) therefore only postpones the default until the next read.
     */
    public TipoPedido getTipoPedido() {
        if (tipoPedido == null) {
            tipoPedido = TipoPedido.PEDIDO_FATURAMENTO;
        }
        return tipoPedido;
    }

    public void setTipoPedido(TipoPedido tipoPedido) {
        this.tipoPedido = tipoPedido;
    }

    /**
     * Returns the stored string without trimming or checking for null.
     */
    public String getPayment_publicKey() {
        return payment_publicKey;
    }

    public void setPayment_publicKey(String payment_publicKey) {
        this.payment_publicKey = payment_publicKey;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public LocalDateTime getUltimaSincronizacao() {
        return ultimaSincronizacao;
    }

    public void setUltimaSincronizacao(LocalDateTime ultimaSincronizacao) {
        this.ultimaSincronizacao = ultimaSincronizacao;
    }

    public int getQtdProdutosSync() {
        return qtdProdutosSync;
    }

    public void setQtdProdutosSync(int qtdProdutosSync) {
        this.qtdProdutosSync = qtdProdutosSync;
    }

    public int getQtdGruposSync() {
        return qtdGruposSync;
    }

    public void setQtdGruposSync(int qtdGruposSync) {
        this.qtdGruposSync = qtdGruposSync;
    }

    public String getCodigoEmpresaCorreio() {
        return codigoEmpresaCorreio;
    }

    public void setCodigoEmpresaCorreio(String codigoEmpresaCorreio) {
        this.codigoEmpresaCorreio = codigoEmpresaCorreio;
    }

    public String getSenhaCorreio() {
        return senhaCorreio;
    }

    public void setSenhaCorreio(String senhaCorreio) {
        this.senhaCorreio = senhaCorreio;
    }

    /**
     * Deprecated reads of the service codes still return whatever was last set, or null if nothing
     * was.
     */
    @Deprecated
    public String getCodigoServicoPAC() {
        return codigoServicoPAC;
    }

    @Deprecated
    public void setCodigoServicoPAC(String codigoServicoPAC) {
        this.codigoServicoPAC = codigoServicoPAC;
    }

    @Deprecated
    public String getCodigoServicoSEDEX() {
        return codigoServicoSEDEX;
    }

    @Deprecated
    public void setCodigoServicoSEDEX(String codigoServicoSEDEX) {
        this.codigoServicoSEDEX = codigoServicoSEDEX;
    }

    public String getCartaoPostagem() {
        return cartaoPostagem;
    }

    public void setCartaoPostagem(String cartaoPostagem) {
        this.cartaoPostagem = cartaoPostagem;
    }

    /**
     * Returns null until a payment type has been set; no default is supplied here.
     */
    public WebHookTipoIntegracao getPayment_type() {
        return payment_type;
    }

    public void setPayment_type(WebHookTipoIntegracao payment_type) {
        this.payment_type = payment_type;
    }

    public String getEmailPayment() {
        return emailPayment;
    }

    public void setEmailPayment(String emailPayment) {
        this.emailPayment = emailPayment;
    }

    public boolean isHomologationPayment() {
        return homologationPayment;
    }

    public void setHomologationPayment(boolean homologationPayment) {
        this.homologationPayment = homologationPayment;
    }

    /**
     * Returns 2 on a fresh instance because of the field initializer. After
     * setMaxInstallmentNoInterest(0) it returns 0, since this getter applies no fallback.
     */
    public int getMaxInstallmentNoInterest() {
        return maxInstallmentNoInterest;
    }

    public void setMaxInstallmentNoInterest(int maxInstallmentNoInterest) {
        this.maxInstallmentNoInterest = maxInstallmentNoInterest;
    }

    // Always disabled; the stored value is ignored
    public boolean isBoletoProprio() {
        return false;
    }

    /**
     * Still writes the field, even though the matching getter ignores it.
     */
    public void setBoletoProprio(boolean boletoProprio) {
        this.boletoProprio = boletoProprio;
    }

    public Long getIdContaCorrente() {
        return idContaCorrente;
    }

    public void setIdContaCorrente(Long idContaCorrente) {
        this.idContaCorrente = idContaCorrente;
    }

    public Long getIdContaCorrenteCarteira() {
        return idContaCorrenteCarteira;
    }

    public void setIdContaCorrenteCarteira(Long idContaCorrenteCarteira) {
        this.idContaCorrenteCarteira = idContaCorrenteCarteira;
    }

    public Long getIdAdministradora() {
        return idAdministradora;
    }

    public void setIdAdministradora(Long idAdministradora) {
        this.idAdministradora = idAdministradora;
    }

    public boolean isIntegracao() {
        return integracao;
    }

    public void setIntegracao(boolean integracao) {
        this.integracao = integracao;
    }

    public boolean isPix() {
        return pix;
    }

    public void setPix(boolean pix) {
        this.pix = pix;
    }

    public String getChavePix() {
        return chavePix;
    }

    public void setChavePix(String chavePix) {
        this.chavePix = chavePix;
    }

    public boolean isMapAddress() {
        return mapAddress;
    }

    public void setMapAddress(boolean mapAddress) {
        this.mapAddress = mapAddress;
    }

    public boolean isSku() {
        return sku;
    }

    public void setSku(boolean sku) {
        this.sku = sku;
    }

    public boolean isRelatedProducts() {
        return relatedProducts;
    }

    public void setRelatedProducts(boolean relatedProducts) {
        this.relatedProducts = relatedProducts;
    }

    /**
     * A field value of 0, which is also the int default, is replaced by 12 and stored, so the
     * first read of a fresh instance returns 12 and writes it back. A field value of 8 is returned
     * as 8.
     */
    public int getNumbersRelatedProducts() {
        if (this.numbersRelatedProducts == 0) {
            this.numbersRelatedProducts = 12;
        }
        return numbersRelatedProducts;
    }

    /**
     * Setting 0 is accepted, but the next getter call turns it into 12. There is no way through
     * this class for the getter to report 0.
     */
    public void setNumbersRelatedProducts(int numbersRelatedProducts) {
        this.numbersRelatedProducts = numbersRelatedProducts;
    }

    public String getNameDpo() {
        return nameDpo;
    }

    public void setNameDpo(String nameDpo) {
        this.nameDpo = nameDpo;
    }

    public String getEmailDpo() {
        return emailDpo;
    }

    public void setEmailDpo(String emailDpo) {
        this.emailDpo = emailDpo;
    }

    public String getTelefoneDpo() {
        return telefoneDpo;
    }

    public void setTelefoneDpo(String telefoneDpo) {
        this.telefoneDpo = telefoneDpo;
    }

    /**
     * Can return null, since there is no fallback like the one in getTipoPedido.
     */
    public TipoPessoaVenda getTipoPessoaVenda() {
        return tipoPessoaVenda;
    }

    public void setTipoPessoaVenda(TipoPessoaVenda tipoPessoaVenda) {
        this.tipoPessoaVenda = tipoPessoaVenda;
    }

    public String getTitleSeo() {
        return titleSeo;
    }

    public void setTitleSeo(String titleSeo) {
        this.titleSeo = titleSeo;
    }

    public String getKeywordsSeo() {
        return keywordsSeo;
    }

    public void setKeywordsSeo(String keywordsSeo) {
        this.keywordsSeo = keywordsSeo;
    }

    public String getDescriptionSeo() {
        return descriptionSeo;
    }

    public void setDescriptionSeo(String descriptionSeo) {
        this.descriptionSeo = descriptionSeo;
    }

    public String getGoogleSiteVerificationSeo() {
        return googleSiteVerificationSeo;
    }

    public void setGoogleSiteVerificationSeo(String googleSiteVerificationSeo) {
        this.googleSiteVerificationSeo = googleSiteVerificationSeo;
    }

    public String getDominio() {
        return dominio;
    }

    public void setDominio(String dominio) {
        this.dominio = dominio;
    }

    /**
     * The getter is deprecated, while setTipoIntegracaoEntrega below is not.
     */
    @Deprecated
    public TipoIntegracaoEntrega getTipoIntegracaoEntrega() {
        return tipoIntegracaoEntrega;
    }

    public void setTipoIntegracaoEntrega(TipoIntegracaoEntrega tipoIntegracaoEntrega) {
        this.tipoIntegracaoEntrega = tipoIntegracaoEntrega;
    }

    public String getTokenMelhorEnvio() {
        return tokenMelhorEnvio;
    }

    public void setTokenMelhorEnvio(String tokenMelhorEnvio) {
        this.tokenMelhorEnvio = tokenMelhorEnvio;
    }

    public boolean isHomologationMelhorEnvio() {
        return homologationMelhorEnvio;
    }

    public void setHomologationMelhorEnvio(boolean homologationMelhorEnvio) {
        this.homologationMelhorEnvio = homologationMelhorEnvio;
    }

    public boolean isInformarValorSegurado() {
        return informarValorSegurado;
    }

    public void setInformarValorSegurado(boolean informarValorSegurado) {
        this.informarValorSegurado = informarValorSegurado;
    }

    public Long getPautaPrecoAtacado() {
        return pautaPrecoAtacado;
    }

    public void setPautaPrecoAtacado(Long pautaPrecoAtacado) {
        this.pautaPrecoAtacado = pautaPrecoAtacado;
    }

    public boolean isSincronizarApenasComSaldoEstoque() {
        return sincronizarApenasComSaldoEstoque;
    }

    public void setSincronizarApenasComSaldoEstoque(boolean sincronizarApenasComSaldoEstoque) {
        this.sincronizarApenasComSaldoEstoque = sincronizarApenasComSaldoEstoque;
    }

    public String getUserBraspress() {
        return userBraspress;
    }

    public void setUserBraspress(String userBraspress) {
        this.userBraspress = userBraspress;
    }

    public String getPasswBraspress() {
        return passwBraspress;
    }

    public void setPasswBraspress(String passwBraspress) {
        this.passwBraspress = passwBraspress;
    }

    public boolean isHomologationBraspress() {
        return homologationBraspress;
    }

    public void setHomologationBraspress(boolean homologationBraspress) {
        this.homologationBraspress = homologationBraspress;
    }

    public ModoTransporte getModalBraspress() {
        return modalBraspress;
    }

    public void setModalBraspress(ModoTransporte modalBraspress) {
        this.modalBraspress = modalBraspress;
    }

    public boolean isIntegracaoCorreio() {
        return integracaoCorreio;
    }

    public void setIntegracaoCorreio(boolean integracaoCorreio) {
        this.integracaoCorreio = integracaoCorreio;
    }

    public boolean isIntegracaoMelhorEnvio() {
        return integracaoMelhorEnvio;
    }

    public void setIntegracaoMelhorEnvio(boolean integracaoMelhorEnvio) {
        this.integracaoMelhorEnvio = integracaoMelhorEnvio;
    }

    public boolean isIntegracaoBraspress() {
        return integracaoBraspress;
    }

    public void setIntegracaoBraspress(boolean integracaoBraspress) {
        this.integracaoBraspress = integracaoBraspress;
    }

    public boolean isIntegracaoTnt() {
        return integracaoTnt;
    }

    public void setIntegracaoTnt(boolean integracaoTnt) {
        this.integracaoTnt = integracaoTnt;
    }

    public String getEmailTnt() {
        return emailTnt;
    }

    public void setEmailTnt(String emailTnt) {
        this.emailTnt = emailTnt;
    }

    public ModoTransporte getModoTransporteTnt() {
        return modoTransporteTnt;
    }

    public void setModoTransporteTnt(ModoTransporte modoTransporteTnt) {
        this.modoTransporteTnt = modoTransporteTnt;
    }

    public String getDivisaoClienteTnt() {
        return divisaoClienteTnt;
    }

    public void setDivisaoClienteTnt(String divisaoClienteTnt) {
        this.divisaoClienteTnt = divisaoClienteTnt;
    }

    /**
     * Returns the stored int unchanged, so 0 is what a fresh instance reports.
     */
    public int getQuantidadeMinimaItens() {
        return quantidadeMinimaItens;
    }

    public void setQuantidadeMinimaItens(int quantidadeMinimaItens) {
        this.quantidadeMinimaItens = quantidadeMinimaItens;
    }

    // Always disabled; the stored value is ignored
    public boolean isVisibleVariationStock() {
        return false;
    }

    /**
     * Stores the flag, but isVisibleVariationStock always returns its constant instead of reading
     * it.
     */
    public void setVisibleVariationStock(final boolean visibleVariationStock) {
        this.visibleVariationStock = visibleVariationStock;
    }

    /**
     * Returns BigDecimal.ZERO when the field is null and keeps that value in the field. Callers
     * can use the result in arithmetic without a null check, for example 100 times the returned
     * value gives 0 when nothing was set.
     */
    public BigDecimal getPercentualDesconto() {
        if (percentualDesconto == null) {
            percentualDesconto = BigDecimal.ZERO;
        }
        return percentualDesconto;
    }

    public void setPercentualDesconto(BigDecimal percentualDesconto) {
        this.percentualDesconto = percentualDesconto;
    }

    public int getPrazoAdicionalBraspress() {
        return prazoAdicionalBraspress;
    }

    public void setPrazoAdicionalBraspress(int prazoAdicionalBraspress) {
        this.prazoAdicionalBraspress = prazoAdicionalBraspress;
    }

    public int getPrazoAdicionalTnt() {
        return prazoAdicionalTnt;
    }

    public void setPrazoAdicionalTnt(final int prazoAdicionalTnt) {
        this.prazoAdicionalTnt = prazoAdicionalTnt;
    }

    /**
     * No null fallback here, so callers must handle null before multiplying, unlike with
     * getPercentualDesconto.
     */
    public BigDecimal getPercentualDescontoPix() {
        return percentualDescontoPix;
    }

    public void setPercentualDescontoPix(final BigDecimal percentualDescontoPix) {
        this.percentualDescontoPix = percentualDescontoPix;
    }

    public BigDecimal getPercentualDescontoBoleto() {
        return percentualDescontoBoleto;
    }

    public void setPercentualDescontoBoleto(final BigDecimal percentualDescontoBoleto) {
        this.percentualDescontoBoleto = percentualDescontoBoleto;
    }

    public BigDecimal getPercentualDescontoBoletoIntegrado() {
        return percentualDescontoBoletoIntegrado;
    }

    public void setPercentualDescontoBoletoIntegrado(final BigDecimal percentualDescontoBoletoIntegrado) {
        this.percentualDescontoBoletoIntegrado = percentualDescontoBoletoIntegrado;
    }

    /**
     * cepOrigem is returned exactly as stored, with no format check or normalization.
     */
    public String getCepOrigem() {
        return cepOrigem;
    }

    public void setCepOrigem(final String cepOrigem) {
        this.cepOrigem = cepOrigem;
    }

    public boolean isUsarLocalRetirada() {
        return usarLocalRetirada;
    }

    public void setUsarLocalRetirada(final boolean usarLocalRetirada) {
        this.usarLocalRetirada = usarLocalRetirada;
    }

    public boolean isMostrarCorVariacao() {
        return mostrarCorVariacao;
    }

    public void setMostrarCorVariacao(final boolean mostrarCorVariacao) {
        this.mostrarCorVariacao = mostrarCorVariacao;
    }

    /**
     * Hands out the internal array itself rather than a copy.
     */
    public int[] getServicos() {
        return servicos;
    }

    /**
     * Keeps the caller's array reference, so later edits the caller makes to that array show up
     * through getServicos.
     */
    public void setServicos(final int[] servicos) {
        this.servicos = servicos;
    }

    public boolean isHabilitarQuantidadeAtacado() {
        return habilitarQuantidadeAtacado;
    }

    public void setHabilitarQuantidadeAtacado(final boolean habilitarQuantidadeAtacado) {
        this.habilitarQuantidadeAtacado = habilitarQuantidadeAtacado;
    }

    /**
     * Returns the raw int, 0 by default, with no range applied.
     */
    public int getPrevisaoParcelamento() {
        return previsaoParcelamento;
    }

    public void setPrevisaoParcelamento(final int previsaoParcelamento) {
        this.previsaoParcelamento = previsaoParcelamento;
    }

    public String getKeyCaptcha() {
        return keyCaptcha;
    }

    public void setKeyCaptcha(final String keyCaptcha) {
        this.keyCaptcha = keyCaptcha;
    }

    /**
     * A plain flag that defaults to false; nothing in this class reads it to change prices.
     */
    public boolean isBloquearPreco() {
        return bloquearPreco;
    }

    public void setBloquearPreco(final boolean bloquearPreco) {
        this.bloquearPreco = bloquearPreco;
    }
}
