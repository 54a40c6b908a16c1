/*
 * Turns each product label of a ModeloEtiquetaProduto into flat maps of named values that a label
 * layout fills in, one map per printed label. The constructor loads the branch's price schedules
 * once. gerar() then walks the model's labels and works out the barcode, prices and installments
 * and the optional extras, writing each value into a record map through model.addDado; the helper
 * methods add schedule prices, nutrition data and images to that same map. Each finished record is
 * copied once per requested label, or once per unit of each variation with that variation's
 * barcode. gerar() also writes computed prices, images and extra barcodes back onto the
 * EtiquetaProduto and Produto objects, and the image cache lives as long as the instance.
 */
package br.telnerio.commons.modulo.etiqueta;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.TipoCodigoBarra;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.MicroFuncionalidade;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Gtin;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CadastroImagem;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.FamiliaProduto;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.Lote;
import br.telnerio.commons.domain.pojo.PautaPreco;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.ValorNutricional;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.enuns.QuantidadeCampoExtra;
import br.telnerio.commons.domain.pojo.enuns.TipoFatorConversao;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.regranegocio.MarcaRN;
import br.telnerio.commons.domain.regranegocio.PautaPrecoRN;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.PromocaoKitCommonRN;
import br.telnerio.commons.domain.regranegocio.SloganPromocaoKit;
import br.telnerio.commons.modulo.cadastros.regranegocio.CadastroImagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ComplementoProdutoFilialRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.LoteRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoEanRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ValorNutricionalRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;

import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.apache.commons.lang.StringUtils;

import unnamed.XorStringDecoderB;

/**
 * Holds per-instance lookup caches in plain HashMaps with no synchronization, so an instance
 * belongs to a single generation run on one thread.
 */
public class GeraDadoEtiquetaProduto {

    /**
     * Reference daily values used only by getVD as divisors, one per nutrient: each percentage is
     * the nutrient amount times 100 divided by the matching constant.
     */
    private static final BigDecimal VALOR_ENERGETICO = new BigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
    private static final BigDecimal CARBOIDRATOS = new BigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
    private static final BigDecimal ACUCARES_ADICIONADOS = new BigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
    private static final BigDecimal PROTEINAS = new BigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
    private static final BigDecimal GORDURAS_TOTAIS = new BigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
    private static final BigDecimal GORDURAS_SATURADAS = new BigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
    private static final BigDecimal GORDURAS_TRANS = new BigDecimal("");
    private static final BigDecimal FIBRA_ALIMENTAR = new BigDecimal("");
    private static final BigDecimal SODIO = new BigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
    
    /**
     * Gives the unit-of-measure, supplier/manufacturer entity and product hierarchy lookups used
     * while each record is built; it is shared by all labels of this instance.
     */
    private final CacheLocal cacheLocal = new CacheLocal();
    /**
     * Keyed by image id. getImagem stores the result even when it is null, so a missing or empty
     * image is looked up only once per instance.
     */
    private final Map<Long, Image> cacheImagens = new HashMap<>();
    /**
     * The session branch's price schedules indexed by id, built once in the constructor and handed
     * to every CarregaPautaEtiquetaProduto. Collectors.toMap throws IllegalStateException if two
     * schedules share an id.
     */
    private final Map<Long, PautaPreco> mapPautas;
    private final Sessao sessao;
    private final Map<String, Object> parametros;
    private final ModeloEtiquetaProduto model;
    
    /**
     * parametros may be null; gerar then uses no payment condition and price table 0. The schedule
     * query runs here, so building the object already needs a valid session branch.
     */
    public GeraDadoEtiquetaProduto(Sessao sessao, Map<String, Object> parametros, 
            ModeloEtiquetaProduto modelo){
        this.sessao = sessao;
        this.parametros = parametros;
        this.model = modelo;
        List<PautaPreco> listaPauta = PautaPrecoRN.getInstance().buscarListaPorFilial(sessao.getIdFilial());
        mapPautas = listaPauta.stream().collect(Collectors.toMap(PautaPreco::getId, Function.identity()));
    }
    
    /**
     * Returns the records in label order; a label with variations adds its records in the order of
     * its variation map's entries. Throws UnicoMensagemUsuarioException when a weighted label's
     * code does not fit the configured digit count, and it may also fail inside the barcode
     * validation it calls.
     */
    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> gerar() throws UnicoMensagemUsuarioException {
        Long idTabelaPreco = null;
        CondicaoPagamento condicaoPagamento = null;
        
        // Both values are optional entries of parametros. A missing entry leaves the payment
        // condition null and the table id to the default below.
        if(parametros != null) {
            condicaoPagamento = (CondicaoPagamento) parametros.get(XorStringDecoderB.decryptWithFixedKey(""));
            
            idTabelaPreco = (Long) parametros.get(XorStringDecoderB.decryptWithFixedKey(""));
        }
        
        // Table id 0 is what ConsultaPrecoProduto receives when no table was chosen, both for the
        // base price lookup and for the packaging price lookup.
        if(idTabelaPreco == null) {
            idTabelaPreco = 0l;
        }
        
        // Branch properties read once per call and used for every label: utilizaNcm goes to
        // variation barcode generation; prefixo, intCodigo, ignoraTamanho and tipoPreco shape the
        // weighted EAN.
        final String utilizaNcm = PropriedadeRN.getInstance().getPropriedadeString (sessao.getFilial(), 112);
        String prefixo = String.valueOf (PropriedadeRN.getInstance().getPropriedadeInt(sessao.getFilial(), 332));

        final int intCodigo = PropriedadeRN.getInstance().getPropriedadeInt(sessao.getFilial(), 333);
        final boolean ignoraTamanho = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 335);
        final int tipoPreco = PropriedadeRN.getInstance().getPropriedadeInt(sessao.getFilial(), 331);
        
        if (prefixo == null) {
            prefixo = "";
        }
        
        int qtdDigitosCodigo;
                
        // A property value of 0 means the code width is unset, so the width falls back to 4
        // digits.
        if (intCodigo == 0) {
            qtdDigitosCodigo = 4;
        }else{
            qtdDigitosCodigo = intCodigo;
        }
        
        // Leaves room for a one-character prefix. With the default 4-digit code, 12 - 4 - 1 = 7
        // value digits, so 1 + 4 + 7 = 12 characters before the check digit, making 13 with it. A
        // 5-digit code leaves 6 value digits.
        int qtdDigitosValor = 12 - qtdDigitosCodigo - 1;
           
        Map<String, Object> mapCamposTextoLivre = model.getMapCamposTextoLivre();
        
        Image logo = model.getLogo(sessao);
       
        // Sized for one record per label, but the list grows when labels ask for several copies or
        // have variations.
        List<Map<String, Object>> listaMap = new ArrayList<Map<String, Object>>(model.getEtiquetas().size());
        
        for(EtiquetaProduto etiquetaProduto : model.getEtiquetas()) {
            Long idProduto = etiquetaProduto.getProduto().getId();
            String codigo = etiquetaProduto.getProduto().getCodigo();
            String ean = etiquetaProduto.getProduto().getEan();
            String ean1 = null, ean2 = null, ean3 = null;
            // codBarras keeps the product code unchanged, apart from the EAN-13 padding below, and
            // is written under its own key separately from the computed ean.
            String codBarras = etiquetaProduto.getProduto().getCodigo();
            FamiliaProduto familiaProduto = null;
            Unidademedida unidadeMedida;
            // The referential unit, not the product's own unit, is used later for the unit code,
            // the proportional quantity and the schedule reference unit.
            unidadeMedida = cacheLocal.getUnidadeMedida(etiquetaProduto.getProduto().getIdUnidadeMedidaReferencial());
            
            // Products without an EAN fall back to their internal code, and that code then feeds
            // the weighted-barcode build and validation below.
            if(ean == null || ean.trim().isEmpty()) {
                ean = codigo;
            }
            
            // Only for layouts whose barcode type is EAN-13; it pads the plain code on the left to
            // 13 characters.
            if(model.getModeloEtiqueta().getTipoCodigoBarra() == TipoCodigoBarra.EAN13){
                codBarras = StringUtils.leftPad(codBarras, 13, "");
            }
            
            // Replaces the product's barcode list with its active EANs other than the main one.
            // The product object is changed here, and only the first three of these are exposed as
            // ean1, ean2 and ean3.
            etiquetaProduto.getProduto().setCodigosBarra(ProdutoEanRN.getInstance().buscarListaPorProdutoEanAtivoExcetoPrincipal(
                    etiquetaProduto.getProduto().getId(), ean));
            
            if(!Util.listNullOrEmpty(etiquetaProduto.getProduto().getCodigosBarra())) {
                ean1 = ((ProdutoEan) etiquetaProduto.getProduto().getCodigosBarra().get(0)).getEan();
                
                if(etiquetaProduto.getProduto().getCodigosBarra().size() > 1) {
                    ean2 = ((ProdutoEan) etiquetaProduto.getProduto().getCodigosBarra().get(1)).getEan().trim();
                }
                
                if(etiquetaProduto.getProduto().getCodigosBarra().size() > 2) {
                    ean3 = ((ProdutoEan) etiquetaProduto.getProduto().getCodigosBarra().get(2)).getEan().trim();
                }
            }
           
            // A positive label weight switches to a variable-measure barcode made of prefix,
            // product code and an encoded price or weight, followed by a check digit. Labels with
            // weight zero keep the plain ean.
            if(etiquetaProduto.getPeso().compareTo(BigDecimal.ZERO) > 0){
                
                // A code longer than the width is always rejected. ignoraTamanho only allows codes
                // shorter than the width, which are then widened by Util.zeroEsquerda.
                if(ean.length() > qtdDigitosCodigo){
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), (XorStringDecoderB.decryptWithFixedKey("") + codigo + XorStringDecoderB.decryptWithFixedKey("") + qtdDigitosCodigo + XorStringDecoderB.decryptWithFixedKey("")));
                }
                
                if(ignoraTamanho == false && ean.length() != qtdDigitosCodigo) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), (XorStringDecoderB.decryptWithFixedKey("") + codigo + XorStringDecoderB.decryptWithFixedKey("") + qtdDigitosCodigo + XorStringDecoderB.decryptWithFixedKey("")));
                }
                
                String prefixoEAN = prefixo;

                // tipoPreco 2 encodes the label's calculated price in the value digits; any other
                // setting encodes the label weight. In both cases a fixed substring is stripped
                // from the number's text before it is widened to qtdDigitosValor.
                if (tipoPreco == 2) {
                    String valor = etiquetaProduto.getPrecoCalculado().toString ().replace (XorStringDecoderB.decryptWithFixedKey(""), "");

                    valor = Util.zeroEsquerda (valor, qtdDigitosValor);

                    ean = prefixoEAN + Util.zeroEsquerda(ean, qtdDigitosCodigo) + valor;
                } else {
                    String valor = etiquetaProduto.getPeso().toString().replace(XorStringDecoderB.decryptWithFixedKey(""), "");

                    valor = Util.zeroEsquerda (valor, qtdDigitosValor);

                    ean = prefixoEAN + Util.zeroEsquerda(ean, qtdDigitosCodigo) + valor;
                }

                // The check digit is computed over the 12 characters built above and appended, so
                // the result has 13 characters when the prefix is one character long.
                String digito = Gtin.geraGtinDV (ean);
                ean = ean + digito;
            }
            
            // The main EAN is validated only on EAN-13 layouts for labels without variations;
            // labels with variations have each variation barcode validated further down instead.
            // All other cases only have accents stripped from ean.
            if(model.getModeloEtiqueta().getTipoCodigoBarra() == TipoCodigoBarra.EAN13 && 
                    etiquetaProduto.isVariacacoesNula()){
                ProdutoRN.getInstance().validarCodigoBarrasEan13(ean, codigo, null);
            }else{
                ean = Util.removerAcentos(ean);
            }

            Long idImagem = null;
            Image imagemObjeto = etiquetaProduto.getImagem();
            
            // A label that already carries an image keeps it. Otherwise the product's label image
            // is loaded through the cache and stored on the label, so later uses of the same label
            // object reuse it.
            if((imagemObjeto == null) && !Util.longNullOuZero(etiquetaProduto.getProduto().getIdImagemEtiqueta())){
                idImagem = etiquetaProduto.getProduto().getIdImagemEtiqueta();
                imagemObjeto = getImagem(idImagem);
                etiquetaProduto.setImagem(imagemObjeto);
            }
            
            BigDecimal precoCadastro;
            BigDecimal precoCadastroParcelado;
            BigDecimal precoPrazo = null;
            BigDecimal valorParcela = null;
            Integer numeroParcelas = null;
            
            // Prices are worked out only when the label has no installment count yet. Because
            // setNumeroParcelas is called at the end of this block, running gerar again on the
            // same labels keeps the first results, and labels that arrive with installments keep
            // whatever prices they hold.
            if(etiquetaProduto.getNumeroParcelas() == null) {
                precoCadastro = ProdutoRN.getInstance().getPrecoBaseCadastroProduto(sessao,
                        etiquetaProduto.getProduto());
                
                BigDecimal preco = BigDecimal.ZERO;
                
                // A positive price already on the label wins. Otherwise the price comes from the
                // table lookup, using the promotional price when it is above zero.
                if(etiquetaProduto.getPreco() != null && etiquetaProduto.getPreco().compareTo(BigDecimal.ZERO) > 0) {
                    precoPrazo = etiquetaProduto.getPreco();
                    preco = precoPrazo;
                }else{
                    ProdutoPreco produtoPreco;
                    ConsultaPrecoProduto consulta = new ConsultaPrecoProduto(sessao.getFilial(), idProduto, idTabelaPreco);

                    produtoPreco = ProdutoRN.getInstance().getPreco(consulta);

                    // When no price record is found, preco stays zero and every derived price
                    // below is zero too.
                    if (produtoPreco != null) {
                        if (produtoPreco.getPrecoPromocao().compareTo(BigDecimal.ZERO) > 0) {
                            precoPrazo = produtoPreco.getPrecoPromocao();
                            preco = precoPrazo;
                        } else {
                            precoPrazo = produtoPreco.getPreco();
                            preco = precoPrazo;
                        }
                    }
                }
                
                // Defaults for a cash sale: one installment equal to the price, and the parcelled
                // catalogue price equal to the full price.
                precoCadastroParcelado = preco;
                precoPrazo = preco;
                valorParcela = preco;
                numeroParcelas = 1;
                
                // With a payment condition, the model recalculates the price for the product's
                // decimal places and splits it into installments. For example, a deferred price of
                // 10.01 over 2 installments gives 5.005, which HALF_DOWN rounds to 5.00; 100.00
                // over 3 gives 33.33.
                if (condicaoPagamento != null) {
                    precoPrazo = model.calcularPrecoPorCondicaoPagamento(condicaoPagamento, precoPrazo, 
                            etiquetaProduto.getProduto().getCasasDecimais());
                    numeroParcelas = condicaoPagamento.getQuantidadeParcelas();
                    valorParcela = precoPrazo;
                    
                    if(numeroParcelas > 1){
                        BigDecimal bigParcelas = new BigDecimal(numeroParcelas);
                        valorParcela = precoPrazo.divide(bigParcelas, 2, RoundingMode.HALF_DOWN);
                        precoCadastroParcelado = preco.divide(bigParcelas, 2, RoundingMode.HALF_DOWN);
                    }
                }
                
                // The results are stored on the label because the record fields below read them
                // back from the label rather than from these locals.
                etiquetaProduto.setPreco(preco);
                etiquetaProduto.setPrecoBase(precoCadastro);
                etiquetaProduto.setPrecoCadastroParcelado(precoCadastroParcelado);
                etiquetaProduto.setPrecoPrazo(precoPrazo);
                etiquetaProduto.setValorParcela(valorParcela);
                etiquetaProduto.setNumeroParcelas(Integer.valueOf(numeroParcelas));
            }
            
            // Each record starts as a copy of the model's free-text fields, so those values are
            // present in every record while the model's own map is left unchanged.
            Map<String, Object> mapRegistro = new HashMap<>(mapCamposTextoLivre);
            
            // The invoice number is gated by the same micro-feature as the print date and time
            // below.
            if (ModuloManager.getInstance().isMicroFuncionalidadeAtiva(MicroFuncionalidade.DATA_IMPRESSAO_ETIQUETA)) {
                model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), etiquetaProduto.getNumeroNotaFiscal());
            }
            
            if (ModuloManager.getInstance().isMicroFuncionalidadeAtiva(MicroFuncionalidade.DATA_IMPRESSAO_ETIQUETA)) {
                model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), DataHoraFactory.getData());
                model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), DataHoraFactory.getDataHora());
            }
            
            // The current user comes from the global context; without one, the user code and name
            // keys are left out of the record.
            Usuario usuario = Contexto.getInstance().getUsuario();
            
            if (usuario != null) {
                model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), usuario.getCodigo());
                model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), usuario.getNome());
            }
            
            // Expiry date is today plus the product's diasVencimento. That field must be non-null
            // because intValue is called on it.
            model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), DataHoraFactory.getData().plusDays(etiquetaProduto.getProduto().getDiasVencimento().intValue()));
            model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), etiquetaProduto.getProduto().getExtraBalanca1());
            model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), etiquetaProduto.getProduto().getExtraBalanca2());
            model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), etiquetaProduto.getProduto().getExtraBalanca3());
            model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), etiquetaProduto.getProduto().getExtraBalanca4());
            model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), etiquetaProduto.getProduto().getExtraBalanca5());
            model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), etiquetaProduto.getProduto().getExtraBalanca6());
            model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), etiquetaProduto.getProduto().getExtraBalanca7());
            model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), etiquetaProduto.getProduto().getExtraBalanca8());
            model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), etiquetaProduto.getProduto().getExtraBalanca9());
            model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), etiquetaProduto.getProduto().getExtraBalanca10());
            model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), etiquetaProduto.getProduto().getExtraBalanca11());
            model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), etiquetaProduto.getProduto().getExtraBalanca12());
            // Several values from here on are written under two or more keys, each getting the
            // same value.
            model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), codigo); 
            model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), codigo); 
            model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), etiquetaProduto.getProduto().getReferencia());
            model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), etiquetaProduto.getProduto().getReferencia());
            // ean is the final barcode at this point: the weighted build when the label has
            // weight, otherwise the product EAN or its code fallback. ean1 to ean3 may be null.
            model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), ean);
            model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), ean);
            model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), ean);
            model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), ean1);
            model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), ean2);
            model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), ean3);
            model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), ean);
            model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), codBarras);
            model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), etiquetaProduto.getProduto().getNome());
            model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), etiquetaProduto.getProduto().getNome());
            model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), etiquetaProduto.getProduto().getNomeEcf());
            model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), etiquetaProduto.getProduto().getUnidadeMedida());
            model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), etiquetaProduto.getProduto().getUnidadeMedida());
            
            Unidademedida unidademedida;
            
            // This lookup uses the product's own unit id, unlike the referential unit loaded at
            // the top of the loop; its name keys are omitted when it is not found.
            if ((unidademedida = cacheLocal.getUnidadeMedida(etiquetaProduto.getProduto().getIdUnidadeMedida())) != null) {         
                model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), unidademedida.getNome());
                model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), unidademedida.getNome());
            }
            
            // These price fields are read from the label, so they hold either the values computed
            // above or the ones the label already carried.
            model.addDado(mapRegistro, "", etiquetaProduto.getPreco());
            model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), etiquetaProduto.getPeso());
            model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), etiquetaProduto.getProduto().getPeso());
            model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), etiquetaProduto.getProduto().getPesoLiquido());
            // The image may be null when neither the label nor the product supplies one.
            model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), imagemObjeto);
            model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), logo);
            model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), "");
            model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), "");
            model.addDado(mapRegistro, "", etiquetaProduto.getPrecoPrazo());
            model.addDado(mapRegistro, "", etiquetaProduto.getPrecoCadastroParcelado());
            model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), etiquetaProduto.getNumeroParcelas());
            model.addDado(mapRegistro, "", etiquetaProduto.getValorParcela());
            model.addDado(mapRegistro, "", etiquetaProduto.getPrecoBase());
            model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), etiquetaProduto.getPrecoCalculado());

            // Copies the product's numbered extra fields. For each i from 1 to the PRODUTO count,
            // the property named by a prefix plus i is read by BeanUtil, and its value is written
            // under a second prefix plus that name.
            for (int i = 1; i <= QuantidadeCampoExtra.PRODUTO.getQuantidade(); i++) {
                String indice = XorStringDecoderB.decryptWithFixedKey("") + i;
                model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey("") + indice, 
                        BeanUtil.get(etiquetaProduto.getProduto(), indice, new Object[0]));
            }
            
            // With per-branch stock active, the storage address comes from the branch stock
            // configuration of this product; otherwise it comes from the product itself.
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ESTOQUE_PRODUTO_FILIAL)) {
                model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), ComplementoProdutoFilialRN.getInstance()
                        .buscarConfiguracaoEstoque(sessao.getIdFilial(), idProduto).getEndereco());
            } else {
                model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), etiquetaProduto.getProduto().getEndereco());
            }

            model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""),
                    etiquetaProduto.getQuotaPromocao());
            
            Entidade fornecedor;
            
            // Supplier, hierarchy, manufacturer, brand and family names are each added only when
            // their lookup returns a value, so layouts must allow those keys to be absent.
            if ((fornecedor = cacheLocal.getEntidade(etiquetaProduto.getProduto().getIdFornecedor())) != null) {         
                model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), fornecedor.getNome());
            }
            
            HierarquiaGrupoProduto hier; 
            
            if ((hier = cacheLocal.getHierarquiaGrupoProduto(etiquetaProduto.getProduto().
                    getIdHierarquia())) != null) {         
                model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), hier.getNome());
            }
            
            Entidade fabricante;
            
            if ((fabricante = cacheLocal.getEntidade(etiquetaProduto.getProduto().getIdFabricante())) != null) {        
                model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), fabricante.getNome());
            }
            
            String marca = (String) MarcaRN.getInstance().buscarValorPorID(etiquetaProduto.getProduto()
                    .getIdMarca(), XorStringDecoderB.decryptWithFixedKey(""));
            
            if(!Util.stringNullOrEmpty(marca)) {         
                model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), marca);
            }
            
            // familiaProduto stays null when the family feature is off, and it is passed in that
            // state to the schedule lookup below.
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO)) {
                familiaProduto = FamiliaProdutoRN.getInstance().buscarPorId(etiquetaProduto.getProduto().getIdFamilia());
                if (familiaProduto != null) {
                    model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), familiaProduto.getNome());
                }
            }
            
            // Lot code, manufacturing date and expiry date are added only when the system controls
            // lots, the label names a lot and that lot exists.
            if (LoteRN.getInstance().isSistemaControlaLote()) {
                if (etiquetaProduto.getIdLote() != null) {
                    Lote lote = LoteRN.getInstance().buscarPorId(etiquetaProduto.getIdLote());
                    if (lote != null) {
                        model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), lote.getCodigo());
                        model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), lote.getCodigo());
                        model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), lote.getFabricacao());
                        model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), lote.getFabricacao());
                        model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), lote.getVencimento());
                        model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), lote.getVencimento());
                    }
                }
            }
            
            Unidademedida unidadeMedidaConversao;
            
            // Price in an alternate label unit. The base catalogue price is multiplied by the
            // factor, or divided at 6 decimals and then rounded to the product's decimal places.
            // For example, a base of 12.00 divided by a factor of 1000 with 2 decimals gives
            // 0.012000, rounded to 0.01. Nothing is written when the factor is null or zero.
            if ((unidadeMedidaConversao = cacheLocal.getUnidadeMedida(etiquetaProduto.getProduto().getIdUnidadeMedidaConversaoEtq())) != null) {
                BigDecimal valorBase = ProdutoRN.getInstance().getPrecoBaseCadastroProduto(sessao,
                        etiquetaProduto.getProduto());
                BigDecimal fatorConversao;
                BigDecimal valorConversao;
                
                if(!Util.bigDecimalNullOrZero(fatorConversao = etiquetaProduto.getProduto().getFatorConversaoUnidadeEtq())){
                    if(etiquetaProduto.getProduto().getTipoFatorConversaoUnidadeEtq() == TipoFatorConversao.MUTIPLICACAO) {
                        valorConversao = valorBase.multiply(fatorConversao);
                    }else {
                        valorConversao = valorBase.divide(fatorConversao, 6, RoundingMode.HALF_EVEN).
                            setScale(etiquetaProduto.getProduto().getCasasDecimais().intValue(), RoundingMode.HALF_EVEN);
                    }
                    
                    model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), unidadeMedidaConversao.getCodigo());
                    model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), valorConversao);
                }
            }
            
            addDadoPautaPreco(mapRegistro, etiquetaProduto.getProduto(), familiaProduto, unidadeMedida);
            
            Embalagem embalagem = null;
            
            // The product's attached packaging is preferred; otherwise the packaging marked for
            // labels is looked up by product id.
            if (etiquetaProduto.getProduto().getEmbalagem() != null) {
                embalagem = etiquetaProduto.getProduto().getEmbalagem();
            } else {
                embalagem = EmbalagemRN.getInstance().buscaEmbalagemEtiqueta(etiquetaProduto.getProduto().getId());
            }
            
            if(embalagem != null) {
                // The packaging price is looked up with the label's variations and the packaging
                // id set on the query; getPrecoOuPromocao is then called on the result.
                ConsultaPrecoProduto consulta = new ConsultaPrecoProduto(sessao.getFilial(), etiquetaProduto.getProduto().getId(),
                        idTabelaPreco, etiquetaProduto.getVariacoes(), null, true);
                consulta.setIdEmbalagem(embalagem.getId());
                ProdutoPreco produtoPreco = ProdutoCommonRN.getInstance().getPreco(consulta);
                model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), embalagem.getDescricao());
                model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), embalagem.getCodigoUnidadeMedida());
                model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), embalagem.getCodigoBarras());
                model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), produtoPreco.getPrecoOuPromocao());
                model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), embalagem.getFatorConversao());
                // Unit price inside the package is the package price divided by its factor at the
                // product's decimal places. For example, 24.00 over a factor of 12 gives 2.00. It
                // is skipped when either value is null or zero.
                if(!Util.bigDecimalNullOrZero(embalagem.getPreco()) && !Util.bigDecimalNullOrZero(embalagem.getFatorConversao())){
                    model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), embalagem.getPreco().divide(embalagem.getFatorConversao(), 
                            etiquetaProduto.getProduto().getCasasDecimais().intValue(), RoundingMode.HALF_EVEN));
                }
            }
            
            // Proportional quantity is the label price divided by the product's representative
            // quantity at 6 decimals, then divided again by the label's conversion factor when
            // that factor is above 1. For example, 9.90 / 0.5 = 19.800000, and with a factor of
            // 1000 and 2 decimals 19.8 / 1000 = 0.0198, rounded to 0.02. The label's conversion
            // factor must be non-null.
            if(unidadeMedida != null){
                model.addDado(mapRegistro, "", unidadeMedida.getCodigo());

                if(!Util.bigDecimalNullOrZero(etiquetaProduto.getProduto().getQuantidadeRepresentativa())) {
                    BigDecimal quantidadeProporcional = etiquetaProduto.getPreco().divide(etiquetaProduto.getProduto().getQuantidadeRepresentativa(), 6, RoundingMode.HALF_EVEN);
                    
                    if(etiquetaProduto.getFatorConversao().compareTo(BigDecimal.ONE) > 0){
                        quantidadeProporcional = quantidadeProporcional.divide(etiquetaProduto.getFatorConversao(), etiquetaProduto.getCasasDecimais(), RoundingMode.HALF_EVEN);
                    }
                    
                    model.addDado(mapRegistro, "", quantidadeProporcional);
                }
            }
            
            // A reduced slogan is added when a combination promotion applies to the product or its
            // family in this branch; it is built from the product's unit and the label price.
            if(FuncionalidadeManager.getInstance().isAtiva (Funcionalidade.PROMOCAO_COMBINACAO)) {
                Long idPromocao = PromocaoKitCommonRN.getInstance().getIdPromocao(sessao.getIdFilial(), idProduto,
                        etiquetaProduto.getProduto().getIdFamilia());

                if(idPromocao != null) {
                    String slogan = new SloganPromocaoKit(sessao.getIdFilial()).getSloganReduzido(idPromocao,
                            etiquetaProduto.getProduto().getUnidadeMedida(), etiquetaProduto.getPreco());
                    
                    model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), slogan);
                }
            }
            
            // Nutrition values go into the base record, so every copy made below carries them.
            addInfoNutricional(etiquetaProduto.getProduto(), mapRegistro);
            
            // Without variations, the record is copied qtdEtiquetas times. Each copy gets a
            // counter value made by joining i and the total as text, so copy 2 of 5 gets "25". A
            // count of 0 adds no records for this label.
            if(etiquetaProduto.isVariacacoesNula()) {
                Integer qtdEtiquetas = etiquetaProduto.getQtdEtiquetas().intValue();
                
                for(int i = 1; i <= qtdEtiquetas; i++) {
                    Map<String, Object> mapRegistroCopia = new HashMap<>(mapRegistro);
                    mapRegistroCopia.put(XorStringDecoderB.decryptWithFixedKey(""), (i+"") + qtdEtiquetas);
                    listaMap.add(mapRegistroCopia);
                }
            }else {
                // The barcode type used to build variation barcodes comes from a branch property,
                // separately from the layout's barcode type that decides validation below.
                TipoCodigoBarra tipoCodigoBarra = (TipoCodigoBarra) PropriedadeRN.getInstance().getPropriedadeEnum(sessao.getFilial(),
                        731);
                
                // Each entry maps a variation sequence to the number of labels wanted for it. A
                // sequence with no matching variation is skipped and produces no records.
                for (Map.Entry<Integer, Integer> map : etiquetaProduto.getVariacoes().entrySet()) {
                    Integer sequencia = map.getKey();
                    Integer quantidade = map.getValue();
                    
                    Variacao variacao = VariacaoRN.getInstance().buscarObjectoPorIdProdutoTipoOrdem(idProduto, 
                            TipoVariacao.TIPO_VARIACAO.getId(), sequencia, null, true);
                    
                    if(variacao == null) {
                        continue;
                    }
                    
                    // Builds the barcode for each variation from the product code, the variation
                    // and the configured type, and validates it when the layout uses EAN-13.
                    String codigoBarras = ProdutoRN.getInstance().getCodigoBarrasVariacao(codigo, 
                           variacao, idProduto, tipoCodigoBarra, utilizaNcm);
                    
                    if(model.getModeloEtiqueta().getTipoCodigoBarra() == TipoCodigoBarra.EAN13){
                        ProdutoRN.getInstance().validarCodigoBarrasEan13(codigoBarras, codigo, variacao.getDescricao());
                    }
                    
                    // Each copy overwrites four barcode keys with the variation barcode and adds
                    // the variation description under two keys. Keys not overwritten keep the base
                    // record's values.
                    for (int j = 1; j <= quantidade; j++) {
                        Map<String, Object> mapRegistroVariacao = new HashMap<>(mapRegistro.size());
                        mapRegistroVariacao.putAll(mapRegistro);
                        model.addDado(mapRegistroVariacao, XorStringDecoderB.decryptWithFixedKey(""), codigoBarras);
                        model.addDado(mapRegistroVariacao, XorStringDecoderB.decryptWithFixedKey(""), codigoBarras);
                        model.addDado(mapRegistroVariacao, XorStringDecoderB.decryptWithFixedKey(""), codigoBarras);
                        model.addDado(mapRegistroVariacao, XorStringDecoderB.decryptWithFixedKey(""), codigoBarras);
                        model.addDado(mapRegistroVariacao, XorStringDecoderB.decryptWithFixedKey(""), variacao.getDescricao());
                        model.addDado(mapRegistroVariacao, XorStringDecoderB.decryptWithFixedKey(""), variacao.getDescricao());
                        listaMap.add(mapRegistroVariacao);
                    }
                }
            }
        }
        return listaMap;
    }
    
    /**
     * Uses the registered nutrition record when the product links one and the feature is on.
     * Otherwise it builds one from the product's own fields, truncating each nutrient except
     * energy to a whole number (12.7 becomes 12). That fallback leaves sugars, lactose and
     * galactose unset and needs the product's nutrient getters to be non-null. When the registered
     * record is not found, nothing is added.
     */
    private void addInfoNutricional(Produto produto, Map<String, Object> mapRegistro){
        ValorNutricional vn = null;
            
        if (!Util.longNullOuZero(produto.getIdValorNutricional())
                && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CADASTRO_VALORES_NUTRICIONAIS)) {
            vn = ValorNutricionalRN.getInstance().buscarPorId(produto.getIdValorNutricional());
        } else {
            vn = new ValorNutricional();
            vn.setValorEnergetico(produto.getValorEnergetico());
            vn.setCarboidratos(new BigDecimal(produto.getCarboidratos().intValue())
                .setScale(0, RoundingMode.HALF_EVEN));
            vn.setProteina(new BigDecimal(produto.getProteinas().intValue())
                    .setScale(0, RoundingMode.HALF_EVEN));
            vn.setGordurasTotais(new BigDecimal(produto.getGordurastotais().intValue())
                    .setScale(0, RoundingMode.HALF_EVEN));
            vn.setGordurasSaturadas(new BigDecimal(produto.getGordurasSaturadas().intValue())
                    .setScale(0, RoundingMode.HALF_EVEN));
            vn.setGordurasTrans(new BigDecimal(produto.getGordurasTrans().intValue())
                    .setScale(0, RoundingMode.HALF_EVEN));
            vn.setFibraAlimentar(new BigDecimal(produto.getFibraalimentar().intValue())
                    .setScale(0, RoundingMode.HALF_EVEN));
            vn.setSodio(new BigDecimal(produto.getSodio().intValue())
                    .setScale(0, RoundingMode.HALF_EVEN));
        }
        
        // Only the registered lookup can produce null here, since the fallback always builds a new
        // object.
        if (vn == null) {
            return;
        }

        // Unidade de medida
        String simbolo = (vn.getTipoPorcao() != null ? vn.getTipoPorcao().getResumido() : XorStringDecoderB.decryptWithFixedKey(""));
        // The portion text is the portion amount followed by the portion type's short symbol, or a
        // fixed symbol when no type is set.
        String porcao = vn.getPorcao() + simbolo;
        String porcao2 = XorStringDecoderB.decryptWithFixedKey("") + simbolo;
        String descricaoMedidaCaseira = (vn.getMedidaCaseira() != null ? vn.getMedidaCaseira().getDescricao(): "");
        String medidaCaseira = XorStringDecoderB.decryptWithFixedKey("") + vn.getInteiroMedidaCaseira() + " " + descricaoMedidaCaseira + XorStringDecoderB.decryptWithFixedKey("");

        model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), vn.getPorcaoPorEmbalagem());
        model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), porcao);
        model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), porcao);
        model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), medidaCaseira);
        model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), porcao2);
        model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), getImagem(vn.getIdRotuloNutricional()));

        // Energy is truncated to a whole number before it is used for its own value, its daily
        // percentage and its per-portion value.
        BigDecimal valorEnergetico = new BigDecimal(vn.getValorEnergetico().intValue());

        model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), valorEnergetico);
        model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), vn.getCarboidratos());
        model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), vn.getProteina());
        model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), vn.getGordurasTotais());
        model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), vn.getGordurasSaturadas());
        model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), vn.getGordurasTrans());
        model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), vn.getFibraAlimentar());
        model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), vn.getSodio());
        model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), vn.getAcucaresTotais());
        model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), vn.getAcucaresAdicionados());
        model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), vn.getLactose());
        model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""), vn.getGalactose());

        // Daily-value percentages, each computed against its reference constant by getVD; total
        // sugars, lactose and galactose get no percentage.
        model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""),
                getVD(valorEnergetico, VALOR_ENERGETICO));
        model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""),
                getVD(vn.getCarboidratos(), CARBOIDRATOS));
        model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""),
                getVD(vn.getProteina(), PROTEINAS));
        model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""),
                getVD(vn.getGordurasTotais(), GORDURAS_TOTAIS));
        model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""),
                getVD(vn.getGordurasSaturadas(), GORDURAS_SATURADAS));
        model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""),
                getVD(vn.getGordurasTrans(), GORDURAS_TRANS));
        model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""),
                getVD(vn.getFibraAlimentar(), FIBRA_ALIMENTAR));
        model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""),
                getVD(vn.getSodio(), SODIO));
        model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""),
                getVD(vn.getAcucaresAdicionados(), ACUCARES_ADICIONADOS));

        // The portion is truncated to a whole number. If that leaves zero or less, for example
        // with a portion of 0.5, every per-portion value is written as zero.
        BigDecimal porcaoCalculo = new BigDecimal(vn.getPorcao().intValue());

        model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""),
                getValorPorcao(valorEnergetico, porcaoCalculo));
        model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""),
                getValorPorcao(vn.getCarboidratos(), porcaoCalculo));
        model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""),
                getValorPorcao(vn.getProteina(), porcaoCalculo));
        model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""),
                getValorPorcao(vn.getGordurasTotais(), porcaoCalculo));
        model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""),
                getValorPorcao(vn.getGordurasSaturadas(), porcaoCalculo));
        model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""),
                getValorPorcao(vn.getGordurasTrans(), porcaoCalculo));
        model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""),
                getValorPorcao(vn.getFibraAlimentar(), porcaoCalculo));
        model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""),
                getValorPorcao(vn.getSodio(), porcaoCalculo));
        model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""),
                getValorPorcao(vn.getAcucaresTotais(), porcaoCalculo));
        model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""),
                getValorPorcao(vn.getAcucaresAdicionados(), porcaoCalculo));
        model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""),
                getValorPorcao(vn.getLactose(), porcaoCalculo));
        model.addDado(mapRegistro, XorStringDecoderB.decryptWithFixedKey(""),
                getValorPorcao(vn.getGalactose(), porcaoCalculo));
    }

    /**
     * Returns valor × 100 / base rounded HALF_UP to a whole number. For example, 50 against a base
     * of 300 gives 16.67, which rounds to 17. base must be non-zero, because BigDecimal.divide
     * throws ArithmeticException on zero, and valor must be non-null.
     */
    private BigDecimal getVD(BigDecimal valor, BigDecimal base){
        BigDecimal vd = valor.multiply(Util.CEM);
        vd = vd.divide(base, 0, RoundingMode.HALF_UP);
        
        return vd;
    }
    
    /**
     * Scales a nutrient amount to 100 units of the portion. For example, 5 with a portion of 30
     * gives 16.7 at one decimal; since that is above 10 it becomes 17. An amount of 2 gives 6.7
     * and keeps its decimal. Exactly 10.0 also keeps one decimal, and a base of zero or less
     * returns zero.
     */
    private BigDecimal getValorPorcao(BigDecimal valor, BigDecimal base){
        if (base.compareTo(BigDecimal.ZERO) > 0) {
            valor = valor.multiply(Util.CEM);
            valor = valor.divide(base, 1, RoundingMode.HALF_EVEN);
            
            if(valor.compareTo(BigDecimal.TEN) > 0){
                valor = valor.setScale(0, RoundingMode.HALF_UP);
            }
        } else {
            valor = BigDecimal.ZERO;
        }
        
        return valor;
    }
    
    /**
     * Adds schedule-based prices when the price-schedule feature is on. Key names come from each
     * schedule entry, and entries with a price of zero or less add nothing. Quantity and total are
     * added only with the wholesale-retail feature, and the reference unit code only when a
     * reference price exists and the referential unit was found.
     */
    private void addDadoPautaPreco(Map<String, Object> mapRegistro, Produto produto, FamiliaProduto familiaProduto, Unidademedida unidadeMedida) {
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO)) {
            // A new loader is created per product but shares the schedule map built in the
            // constructor, so schedules are not queried again for each label.
            List<CarregaPautaEtiquetaProduto.PautaPrecoEtiqueta> pautaPrecoEtiquetas = new CarregaPautaEtiquetaProduto(sessao, mapPautas).carregarPauta(produto, familiaProduto);
            
            for(CarregaPautaEtiquetaProduto.PautaPrecoEtiqueta pautaPrecoEtiqueta : pautaPrecoEtiquetas) {
                if (pautaPrecoEtiqueta.getPreco().compareTo(BigDecimal.ZERO) > 0) {
                    model.addDado(mapRegistro, pautaPrecoEtiqueta.getVariavelPreco(), pautaPrecoEtiqueta.getPreco());
                    
                    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATACAREJO)) {
                        model.addDado(mapRegistro, pautaPrecoEtiqueta.getVariavelQtd(), pautaPrecoEtiqueta.getQuantidade());
                        model.addDado(mapRegistro, pautaPrecoEtiqueta.getVariavelTot(), pautaPrecoEtiqueta.getTotalizador());
                    }
                    
                    if (pautaPrecoEtiqueta.getPrecoRef() != null) {
                        model.addDado(mapRegistro, pautaPrecoEtiqueta.getVariavelPrecoRef(), pautaPrecoEtiqueta.getPrecoRef());
                        if(unidadeMedida != null) {
                            model.addDado(mapRegistro, pautaPrecoEtiqueta.getVariavelUnidadeRef(), unidadeMedida.getCodigo());
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Returns the cached entry when the id was seen before, including a cached null. Otherwise an
     * image is loaded only when the record exists and has bytes or a path: from the stored bytes
     * through ImageIO when the model has no web image handler, or by downloading the path through
     * that handler. Any failure while loading, Errors included, is rethrown wrapped in
     * UnicoException and nothing is cached for that id.
     */
    private Image getImagem(Long idImagem) {
        if (cacheImagens.containsKey(idImagem)) {
            return cacheImagens.get(idImagem);
        }
        Image image = null;
        CadastroImagem ci = null;
        if ((ci = CadastroImagemRN.getInstance().buscarPorIdLazy(idImagem)) != null
                && (ci.getImagem() != null
                || !Util.stringNullOrEmpty(ci.getCaminhoImagem()))) {
            try {
                if (model.getTrataImagemWeb() == null) {
                    image = ImageIO.read(new ByteArrayInputStream(ci.getImagem()));
                } else {
                    image = Util.getImageFromBytes(model.getTrataImagemWeb().downloadImagem(ci.getCaminhoImagem()));
                }
            } catch (Throwable t) {
                throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), t);
            }
        }
        // Cached even when null, so ids with no usable image are not queried again during this
        // run.
        cacheImagens.put(idImagem, image);
        return image;
    }

}
