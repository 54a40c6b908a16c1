/*
 * Validates one imported product row (TabelaProduto) and turns it into a Produto that is put in
 * the model's produtos map, keyed by product code. processarLayout is the entry point and runs its
 * steps in order: it fills a blank code from the model counter, checks duplicate codes and
 * barcodes against maps kept in getModel(), validates the enum-coded and flag fields, resolves
 * related records (unit, service law code, CEST, CFOPs, hierarchy, revenue code, companies), and
 * then copies the normalized values into a new or existing Produto. Problems go to
 * addErro/addAviso; most are recorded while the row keeps going, but a few return before the
 * product reaches the map. The model maps persist across rows, so row order decides which
 * duplicate is kept, and protected hooks let subclasses add price, pauta and ICMS rules.
 */
package br.telnerio.commons.modulo.importacao.processamento;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cest;
import br.telnerio.commons.domain.pojo.Empresa;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.IAT;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroNcm;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TributacaoProduto;
import br.telnerio.commons.domain.pojo.enuns.TributacaoServico;
import br.telnerio.commons.domain.pojo.enuns.b2c.TipoEmbalagemShop;
import br.telnerio.commons.domain.pojo.enuns.nfe.IndicadorExibilidadeIss;
import br.telnerio.commons.domain.pojo.sped.ReceitaSemContribuicao;
import br.telnerio.commons.modulo.cadastros.regranegocio.EmpresaRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.CestRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.NcmRN;
import br.telnerio.commons.modulo.produto.regranegocio.PrecoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.sped.regranegocio.ReceitaSemContribuicaoRN;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import unico.importacao.TabelaProduto;

import unnamed.XorStringDecoderB;

/**
 * Product layout processor; every row shares the state returned by getModel(), namely the
 * last-code counter and the produtos and codigoBarras maps, for the whole import.
 */
public class ProcessamentoLayoutProduto extends ProcessamentoLayout<TabelaProduto> {

  /**
   * Price given by verificarPrecoProduto to rows whose price is zero or negative; it is built once
   * at class load, so a value BigDecimal cannot parse would make class initialization fail.
   */
  private static final BigDecimal PRECO_DUMMY = new BigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
  /**
   * The simple-national ICMS codes accepted in the tributacaoSN field; cstSNNfceValida checks
   * membership against this array, and the same array is passed to getExcecaoEnumInvalida so the
   * error lists the allowed values.
   */
  private static final CstSNICMS[] CST_SN_ICMS_NFCE = new CstSNICMS[]{
      CstSNICMS.TRIBUTADO_SEM_PERMISSAO_CREDITO,
      CstSNICMS.IMUNE,
      CstSNICMS.NAO_TRIBUTADO_SIMPLES,
      CstSNICMS.ICMS_COBRADO_ANTERIORMENTE_SUBSTITUICAO_TRIBUTARIA,
      CstSNICMS.OUTROS
  };

  /**
   * Maps one row; linha is used only in messages, and permitirSemNome lets a blank name through.
   * The method returns without storing anything when an existing product may not be overwritten,
   * when the code repeats in the file, when the special taxation code is unknown, or when a hook
   * returns false; on every other path the product is put in the model map even if errors were
   * recorded.
   */
  @Override
  public void processarLayout(Sessao sessao,
                              TabelaProduto p,
                              int linha,
                              boolean permitirSemNome) {
    // gera o codigo automaticamente se nao existir
    if (p.getCodigo().isEmpty()) {
      // The code comes from the model counter, which is incremented right after, so each
      // blank-code row gets the next number; a counter of 500 gives code "500" and leaves 501 for
      // the next such row.
      p.setCodigo(String.valueOf(this.getModel().getUltimoCodigoProduto()));
      this.getModel().incrementaUltimoCodigoProduto();
    }
    /* DISPARA AVISO COM O CODIGO DO PRODUTO SENDO IMPORTADO */
    this.disparaListener(XorStringDecoderB.decryptWithFixedKey("") + p.getCodigo());
    // valida o tipo de registro
    TipoRegistroProduto tipoRegistro = EnumUtils.getPorId(TipoRegistroProduto.class, p.getTipoRegistro());
    // A null record type is only reported; the later comparisons with PRODUTO then take the
    // service branch for the taxation default, the taxation enum class and the default product
    // type.
    if (tipoRegistro == null)
      this.addErro(this.getExcecaoEnumInvalida(TipoRegistroProduto.class, linha, p.getTipoRegistro(), XorStringDecoderB.decryptWithFixedKey("")));
    // verifica se inativo eh '0' ou '1'
    if ((p.getInativo() < 0) || (p.getInativo() > 1))
      this.addErro(linha, XorStringDecoderB.decryptWithFixedKey("") + p.getInativo() + XorStringDecoderB.decryptWithFixedKey(""));
    // nao permite nome em branco
    if (Util.stringNullOrEmpty(p.getNome()) && !permitirSemNome) {
      this.addErro(linha, XorStringDecoderB.decryptWithFixedKey(""));
    }
    // verifica se o produto existe
    Produto prod = ProdutoRN.getInstance().buscarPorCodigo(p.getCodigo());

    // A boolean property of the session's branch, read for each row, decides together with
    // isSobrescreverRegistros whether a product already in the database may be updated.
    boolean atualizaProduto = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 437);
    // The row is skipped with a warning only when the property is off, the product exists and
    // overwriting is off; if either switch is on, the stored product is loaded and its fields are
    // overwritten below.
    if (!atualizaProduto && (prod != null) && !this.isSobrescreverRegistros()) {
      this.addAviso(linha, XorStringDecoderB.decryptWithFixedKey("") + p.getCodigo() + XorStringDecoderB.decryptWithFixedKey(""));
      return;
    }
    // A second row with the same code in this import is an error and is dropped, so the product
    // from the first row stays in the map.
    if (this.getModel().getProdutos().containsKey(p.getCodigo())) {
      this.addErro(linha, XorStringDecoderB.decryptWithFixedKey("") + p.getCodigo() + XorStringDecoderB.decryptWithFixedKey(""));
      return;
    }
    // verifica o cdigo de barras no sistema
    if (!Util.stringNullOrEmpty(p.getEan())) {
      // verifica se j no existe em outro cdigo de barras do arquivo
      if (this.getModel().getCodigoBarras().containsKey(p.getEan())) {
        // The barcode already belongs to an earlier row; this row loses its barcode and is marked
        // inactive instead of being rejected, so the first owner keeps it.
        this.addAviso(linha, XorStringDecoderB.decryptWithFixedKey("") + p.getEan() + XorStringDecoderB.decryptWithFixedKey("") + p.getCodigo());
        // zera o cdigo de barras e deixa cadastrar como inativo
        // para permitir a busca depois
        p.setEan("");
        p.setInativo(1);
      }
      else {
        // The barcode is also looked up among the product codes already accepted in this import,
        // so a barcode equal to another row's product code counts as a clash too.
        Produto prodEan = this.getModel().getProdutos().get(p.getEan());
        if (prodEan != null) {
          this.addAviso(linha, XorStringDecoderB.decryptWithFixedKey("") + p.getEan() + XorStringDecoderB.decryptWithFixedKey("") + p.getCodigo() + XorStringDecoderB
              .decryptWithFixedKey("") + prodEan);
          // zera o cdigo de barras e deixa cadastrar como inativo
          // para permitir a busca depois
          p.setEan("");
          p.setInativo(1);
        }
      }
      // adiciona o cdigo de barras no map
      if (!Util.stringNullOrEmpty(p.getEan())) {
        // Only a barcode that survived the checks is registered; a row whose barcode was cleared
        // leaves the map as it was.
        this.getModel().getCodigoBarras().put(p.getEan(), p.getCodigo());
      }
    }
    // Upper-casing before the lookup in UnidademedidaRN makes unit codes match whatever their case
    // in the file.
    p.setUnidadeMedida(p.getUnidadeMedida().toUpperCase());
    IAT iat = EnumUtils.getPorId(IAT.class, p.getIat());
    IPPT ippt = EnumUtils.getPorId(IPPT.class, p.getIppt());
    OrigemProduto origem = EnumUtils.getPorId(OrigemProduto.class, p.getOrigem());
    CstICMS cstIcms = EnumUtils.getPorId(CstICMS.class, p.getSituacaoTributaria());
    CstSNICMS cstSnIcms = EnumUtils.getPorId(CstSNICMS.class, p.getSituacaoTributariaSN());
    CstSNICMS tributacaoSn = EnumUtils.getPorId(CstSNICMS.class, p.getTributacaoSN());
    // Resolved only among the CstICMS codes listed for NFC-e/SAT; the result is null when the
    // field is blank or outside that list, and that case becomes an error further down only for
    // non-service products with the field filled.
    final CstICMS icmsNfceSat = CstICMS.getListaCstNfceSat().stream().filter(tributacao -> tributacao.getId().equals(p.getTributacaoEspecialNfceSat()))
        .findFirst().orElse(null);
    // ordernado a validacao das enuns por ordem (do mais simples para o mais complexo)
    // da seguinte forma
    // 1 - enum symples
    // 1.3 - enum complexas
    // 2 - colocar todos os dados que nao sao enum
    // 3 - criar na sequencia produto
    // validacao simples da tributacao
    if (!Util.stringNullOrEmpty(p.getTributacaoEspecial())) {
      if (p.getTributacaoEspecial().contains("")) {
        p.setTributacaoEspecial(p.getTributacaoEspecial().replace("", ""));
      }
      // The special taxation code must resolve to an id in the model; when it does, it also
      // becomes the ICMS taxation code and replaces any tributacaoICMS from the row.
      Long tributacaoEspecial = this.getModel().getIdTributacaoEspecial(p.getTributacaoEspecial());
      if (tributacaoEspecial != null) {
        p.setTributacaoEspecial("" + p.getTributacaoEspecial());
        p.setTributacaoICMS(p.getTributacaoEspecial());
      }
      else {
        this.addErro(linha, XorStringDecoderB.decryptWithFixedKey("") + p.getTributacaoEspecial() + XorStringDecoderB.decryptWithFixedKey(""));
        // An unknown special taxation code drops the whole row, unlike most other validation
        // errors.
        return;
      }
    }
    else if (Util.stringNullOrEmpty(p.getTributacaoICMS())) {
      // With neither special nor ICMS taxation given, the TRIBUTADO id is used, taken from the
      // product or the service enum according to record type.
      if (tipoRegistro == TipoRegistroProduto.PRODUTO) {
        p.setTributacaoICMS(TributacaoProduto.TRIBUTADO.getId());
      }
      else {
        p.setTributacaoICMS(TributacaoServico.TRIBUTADO.getId());
      }
    }
    else {
      // An explicit ICMS taxation code is checked against the enum for the record type; an invalid
      // code is reported, but it is still stored in the product further down.
      @SuppressWarnings("rawtypes")
      Class classe = tipoRegistro == TipoRegistroProduto.PRODUTO ? TributacaoProduto.class : TributacaoServico.class;
      @SuppressWarnings("rawtypes")
      AbstractEnum en = (AbstractEnum) EnumUtils.getPorId(classe, p.getTributacaoICMS());
      if (en == null) {
        this.addErro(this.getExcecaoEnumInvalida(classe, linha, p.getTributacaoICMS(), XorStringDecoderB.decryptWithFixedKey("")));
      }
    }
    // valida os dados da tude que no sao refernciaveis em outros lugares
    if (iat == null)
      this.addErro(this.getExcecaoEnumInvalida(IAT.class, linha, p.getIat(), XorStringDecoderB.decryptWithFixedKey("")));
    if (ippt == null)
      this.addErro(this.getExcecaoEnumInvalida(IPPT.class, linha, p.getIppt(), XorStringDecoderB.decryptWithFixedKey("")));
    if (origem == null)
      this.addErro(this.getExcecaoEnumInvalida(OrigemProduto.class, linha, p.getOrigem(), XorStringDecoderB.decryptWithFixedKey("")));
    // analisa o tipo do produto se o campo for preenchido
    TipoProduto tipoProduto;
    if (!Util.stringNullOrEmpty(p.getTipoProduto())) {
      tipoProduto = EnumUtils.getPorId(TipoProduto.class, p.getTipoProduto());
      // An invalid product type stays null, and because null differs from SERVICOS the ICMS checks
      // below still run for that row.
      if (tipoProduto == null) {
        this.addErro(this.getExcecaoEnumInvalida(TipoProduto.class, linha, p.getTipoProduto(), XorStringDecoderB.decryptWithFixedKey("")));
      }
    }
    else {
      // A blank product type defaults to goods for resale for products and to services otherwise,
      // including rows whose record type is invalid.
      tipoProduto = (tipoRegistro == TipoRegistroProduto.PRODUTO) ? TipoProduto.MERCADORIA_PARA_REVENDA : TipoProduto.SERVICOS;
    }
    // se os produtos forem servicos no valida ICMS
    if (tipoProduto != TipoProduto.SERVICOS) {
      if (cstIcms == null)
        this.addErro(this.getExcecaoEnumInvalida(CstICMS.class, linha, p.getSituacaoTributaria(), XorStringDecoderB.decryptWithFixedKey("")));
      if (!Util.stringNullOrEmpty(p.getTributacaoEspecialNfceSat()) && (icmsNfceSat == null)) {
        this.addErro(this
            .getExcecaoEnumInvalida(CstICMS.getListaCstNfceSat().toArray(new CstICMS[]{}), linha, p.getTributacaoEspecialNfceSat(),
                XorStringDecoderB.decryptWithFixedKey("")));
      }
      if (cstSnIcms == null)
        this.addErro(this.getExcecaoEnumInvalida(CstSNICMS.class, linha, p.getSituacaoTributariaSN(), XorStringDecoderB.decryptWithFixedKey("")));
      // validacao das tributacoes do sn por nfce
      if ((tributacaoSn == null) || !this.cstSNNfceValida(tributacaoSn))
        this.addErro(this.getExcecaoEnumInvalida(CST_SN_ICMS_NFCE, linha,
            p.getTributacaoSN(), XorStringDecoderB.decryptWithFixedKey("")));
    }
    // valida codigo do fornecedor
    Long idFornecedor = null;
    if (!Util.stringNullOrEmpty(p.getCodigoFornecedor())) {
      // Supplier and manufacturer codes use the same getIdEntidade lookup; an unresolved code
      // leaves the id null and records an error, while the raw supplier code is still stored.
      idFornecedor = this.getModel().getIdEntidade(p.getCodigoFornecedor());
      if (idFornecedor == null)
        this.addErro(linha, XorStringDecoderB.decryptWithFixedKey("") + p.getCodigo());
    }
    // valida codigo do fabricante
    Long idFabricante = null;
    if (!Util.stringNullOrEmpty(p.getCodigoFabricante())) {
      idFabricante = this.getModel().getIdEntidade(p.getCodigoFabricante());
      if (idFabricante == null)
        this.addErro(linha, XorStringDecoderB.decryptWithFixedKey("") + p.getCodigo());
    }
    // verifica se pesavel eh '0' ou '1'
    if ((p.getPesavel() < 0) || (p.getPesavel() > 1))
      this.addErro(linha, XorStringDecoderB.decryptWithFixedKey("") + p.getPesavel() + XorStringDecoderB.decryptWithFixedKey(""));
    // unidade de medida deve existir
    if (Util.stringNullOrEmpty(p.getUnidadeMedida()))
      this.addErro(linha, XorStringDecoderB.decryptWithFixedKey("") + p.getCodigo() + XorStringDecoderB.decryptWithFixedKey(""));
    // aliquota de ICMS
    BigDecimal aliquotaIcmsInterna = BigDecimal.ZERO;
    // The internal ICMS rate from the row is kept only when the ICMS taxation code equals one of
    // two fixed codes; any other code gives the product a rate of zero.
    if (!Util.stringNullOrEmpty(p.getTributacaoICMS()) && (p.getTributacaoICMS().equals(XorStringDecoderB.decryptWithFixedKey("")) || p.getTributacaoICMS()
        .equals("")
    )) {
      aliquotaIcmsInterna = p.getAliquotaICMS();
    }
    // valida os csts do PIS e COFINS
    CstPisCofins cstPisCofins = EnumUtils.getPorId(CstPisCofins.class, p.getCstPisCofins());
    CstPisCofins cstPisCofinsEntrada = EnumUtils.getPorId(CstPisCofins.class, p.getCstPisCofinsEntrada());
    BigDecimal aliquotaPis = p.getAliquotaPis();
    BigDecimal aliquotaCofins = p.getAliquotaCofins();
    BigDecimal aliquotaPisEntrada = p.getAliquotaPisEntrada();
    BigDecimal aliquotaCofinsEntrada = p.getAliquotaCofinsEntrada();
    // valida dados do PIS
    if ((cstPisCofins == null) && !Util.stringNullOrEmpty(p.getCstPisCofins()))
      this.addErro(this.getExcecaoEnumInvalida(CstPisCofins.class, linha, p.getCstPisCofins(), XorStringDecoderB.decryptWithFixedKey("")));
    else if ((cstPisCofins != null) && !cstPisCofins.getSaida()) {
      this.addErro(linha, XorStringDecoderB.decryptWithFixedKey(""));
    }
    // A null rate becomes zero, so the product never gets a null PIS or COFINS rate; a negative
    // rate is reported.
    if ((aliquotaPis != null) && aliquotaPis.compareTo(BigDecimal.ZERO) < 0)
      this.addErro(linha, XorStringDecoderB.decryptWithFixedKey("") + p.getAliquotaPis() + XorStringDecoderB.decryptWithFixedKey(""));
    else if (aliquotaPis == null)
      aliquotaPis = BigDecimal.ZERO;
    // valida dados do COFINS
    if ((aliquotaCofins != null) && aliquotaCofins.compareTo(BigDecimal.ZERO) < 0)
      this.addErro(linha, XorStringDecoderB.decryptWithFixedKey("") + p.getAliquotaCofins() + XorStringDecoderB.decryptWithFixedKey(""));
    else if (aliquotaCofins == null)
      aliquotaCofins = BigDecimal.ZERO;
    // valida dados do PIS Entrada
    if ((cstPisCofinsEntrada == null) && !Util.stringNullOrEmpty(p.getCstPisCofinsEntrada()))
      this.addErro(this.getExcecaoEnumInvalida(CstPisCofins.class, linha, p.getCstPisCofinsEntrada(), XorStringDecoderB.decryptWithFixedKey("")));
    else if ((cstPisCofinsEntrada != null) && !cstPisCofinsEntrada.getEntrada()) {
      this.addErro(linha, XorStringDecoderB.decryptWithFixedKey(""));
    }
    if ((aliquotaPisEntrada != null) && aliquotaPisEntrada.compareTo(BigDecimal.ZERO) < 0)
      this.addErro(linha, XorStringDecoderB.decryptWithFixedKey("") + p.getAliquotaPisEntrada() + XorStringDecoderB.decryptWithFixedKey(""));
    else if (aliquotaPisEntrada == null)
      aliquotaPisEntrada = BigDecimal.ZERO;
    // valida dados do COFINS Entrada
    if ((aliquotaCofinsEntrada != null) && aliquotaCofinsEntrada.compareTo(BigDecimal.ZERO) < 0)
      this.addErro(linha, XorStringDecoderB.decryptWithFixedKey("") + p.getAliquotaCofinsEntrada() + XorStringDecoderB.decryptWithFixedKey(""));
    else if (aliquotaCofinsEntrada == null)
      aliquotaCofinsEntrada = BigDecimal.ZERO;
    // verifica se j existe no banco
    if (prod == null) {
      // A product not in the database is created with the row's code; an existing one is updated
      // in place, keeping any fields this row does not set.
      prod = new Produto();
      prod.setCodigo(p.getCodigo());
    }
    // Both hooks may stop the row before any field is copied; the versions in this class always
    // return true.
    if (!this.verificarPrecoProduto(p, prod, linha)) {
      return;
    }
    if (!this.validarAcoesAdicionais(p, prod, linha)) {
      return;
    }
    // The decimal count of price and cost is clamped to 2..6: a count of 1 becomes 2, and a count
    // of 8 becomes 6.
    int casasPreco = Math.max(Util.getCasasDecimais(p.getPreco()), 2);
    casasPreco = Math.min(casasPreco, 6);
    int casasCusto = Math.max(Util.getCasasDecimais(p.getCusto()), 2);
    casasCusto = Math.min(casasCusto, 6);
    // Valida as casas decimais da unidade de medida
    Unidademedida unidadeMedida = UnidademedidaRN.getInstance().buscarPorCodigo(p.getUnidadeMedida());
    if (unidadeMedida != null) {
      // The unit's decimal places are only ever raised to the row's value and saved at once
      // through alterar, so the shared unit changes even if the product is later dropped; a save
      // failure is reported and the row goes on.
      if (p.getCasasDecimais() > unidadeMedida.getCasasdecimais()) {
        unidadeMedida.setCasasdecimais(p.getCasasDecimais());
        try {
          UnidademedidaRN.getInstance().alterar(unidadeMedida, sessao);
        }
        catch (UnicoMensagemUsuarioException e) {
          this.addErro(linha, XorStringDecoderB.decryptWithFixedKey("") + e.getMessage());
        }
      }
      // The unit id is set only when the product has none, so an existing product keeps its unit
      // id even when the row names another unit, although the unit code below is always replaced.
      if (Util.longNullOuZero(prod.getIdUnidadeMedida())) {
        prod.setIdUnidadeMedida(unidadeMedida.getId());
      }
    }
    // valida a flag informar dimensoes, se estiver preenchida
    if ((p.getInformarDimensoes() != null) && ((p.getInformarDimensoes() != 0) && (p.getInformarDimensoes() != 1))) {
      this.addErro(linha, XorStringDecoderB.decryptWithFixedKey("") + p.getInformarDimensoes());
    }
    // acerta o ncm de lei complementar
    String codigoLeiComplementar = p.getCodigoLeiComplementar();
    // valida o ncm da lei complementar se ele for de servico ou limpa ele caso o tipo seja de produto
    if (!Util.stringNullOrEmpty(codigoLeiComplementar) && TipoRegistroProduto.SERVICO.equals(tipoRegistro)) {
      Ncm lcNcm = NcmRN.getInstance().buscarPorCodigo(codigoLeiComplementar);
      if (lcNcm != null && lcNcm.getTipo().equals(TipoRegistroNcm.SERVICO_LC)) {
        prod.setIdLeiComplementar(lcNcm.getId());
      }
    }
    else {
      prod.setIdLeiComplementar(null);
    }
    // define a exigibilidade do ISS
    prod.setExigibilidadeIss(EnumUtils.getPorId(IndicadorExibilidadeIss.class, p.getExigibilidadeIss()));
    // valida o cest
    if (!Util.stringNullOrEmpty(p.getCest())) {
      // An unknown CEST is ignored without an error and the product keeps its current CEST values.
      Cest cest = CestRN.getInstance().buscarPorCodigo(p.getCest());
      if (cest != null) {
        prod.setIdCest(cest.getId());
        prod.setCest(p.getCest());
      }
    }
    // tudo normalizado agora eh feita a insercao dos dados
    prod.setEan(p.getEan());
    prod.setReferencia(p.getReferencia());
    prod.setInativo(p.getInativo() == 1);
    prod.setNome(p.getNome());
    // The fiscal printer name falls back to the main name when blank.
    prod.setNomeEcf(!Util.stringNullOrEmpty(p.getNomeEcf()) ? p.getNomeEcf() : p.getNome());
    prod.setTipo(tipoRegistro);
    prod.setUnidadeMedida(p.getUnidadeMedida());
    // grava as casas decimais
    prod.setCasasDecimaisUN(p.getCasasDecimais());
    prod.setLucroBruto(p.getLucroBruto());
    // The sale price is overwritten only when per-branch price formation is off or the product has
    // no per-branch formations, so those formations stay in charge of pricing.
    boolean isBuscarPrecoFormacaoPrecoProduto = PrecoProdutoRN.getInstance().isBuscarPrecoFormacaoPrecoProduto();
    if (!isBuscarPrecoFormacaoPrecoProduto || Util.listNullOrEmpty(prod.getFormacaoPrecosPorFilial())) {
      // Atualiza o Preço de Venda Padrão somente se o preço do produto não estiver sendo Formado por Filial
      prod.setPreco(p.getPreco());
    }
    prod.setCasasDecimais(casasPreco);
    prod.setCasasDecimaisPrecoCusto(casasCusto);
    // With the pauta feature active, the four pauta prices are not copied here and are left to the
    // hook, which does nothing in this class.
    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
      this.verificarProdutoPautaPreco(p, prod);
    }
    else {
      prod.setPrecoPauta1(p.getPrecoPauta1());
      prod.setPrecoPauta2(p.getPrecoPauta2());
      prod.setPrecoPauta3(p.getPrecoPauta3());
      prod.setPrecoPauta4(p.getPrecoPauta4());
    }
    prod.setPeso(p.getPeso());
    prod.setNumeroSerie(p.getNumeroSerie() == 1);
    prod.setTributacao(p.getTributacaoICMS());
    prod.setTributacaoSN(tributacaoSn);
    prod.setAliquotaIcmsInterna(aliquotaIcmsInterna);
    prod.setTributacaoEspecial(p.getTributacaoEspecial());
    prod.setIpi(p.getAliquotaIPI());
    prod.setSituacaoTributaria(cstIcms);
    prod.setSituacaoTributariaSN(cstSnIcms);
    // The NFC-e/SAT taxation is replaced only when it resolved, so a blank field keeps the
    // existing value.
    if (icmsNfceSat != null) {
      prod.setTributacaoEspecialNfceSat(icmsNfceSat);
    }
    prod.setPrecoCusto(p.getCusto());
    prod.setIat(iat);
    prod.setIppt(ippt);
    prod.setOrigem(origem);
    prod.setPesavel(p.getPesavel() == 1);
    // A blank group name becomes the empty literal, so the hierarchy text stored below is never
    // null.
    if (Util.stringNullOrEmpty(p.getNomeGrupoProduto())) {
      p.setNomeGrupoProduto("");
    }
    prod.setInformacaoAdicional(p.getInformacaoAdicional());
    // The group code is padded into the stored hierarchy format; a registered code sets both the
    // id and the name, while otherwise only the name is taken from the row and any existing id is
    // kept.
    String codHier = trataCodigoHierarquia(p.getCodigoGrupoProduto());
    if (!Util.stringNullOrEmpty(codHier) && HierarquiaGrupoProdutoRN.getInstance().isHierarquiaCadastrada(codHier)) {
      HierarquiaGrupoProduto grupoProduto = HierarquiaGrupoProdutoRN.getInstance().buscarPorCodigo(codHier);
      prod.setIdHierarquia(grupoProduto.getId());
      prod.setHierarquia(grupoProduto.getNome());
    }
    else {
      prod.setHierarquia(p.getNomeGrupoProduto());
    }
    prod.setObservacao(p.getObservacao());
    prod.setTipoProduto(tipoProduto);
    prod.setNcm(p.getNcm());
    prod.setRegistroImportado(true);
    prod.setIdFornecedor(idFornecedor);
    prod.setFornecedor(p.getCodigoFornecedor());
    prod.setIdFabricante(idFabricante);
    prod.setCstPis(cstPisCofins);
    prod.setCstCofins(cstPisCofins);
    prod.setCstPisEntrada(cstPisCofinsEntrada);
    prod.setCstCofinsEntrada(cstPisCofinsEntrada);
    prod.setAliquotaCofins(aliquotaCofins);
    prod.setAliquotaPis(aliquotaPis);
    prod.setAliquotaPisEntrada(aliquotaPisEntrada);
    prod.setAliquotaCofinsEntrada(aliquotaCofinsEntrada);
    prod.setInformarDimensao((p.getInformarDimensoes() != null) && (p.getInformarDimensoes() == 1));
    // Dados adicionais
    prod.setExtra1(p.getExtra1());
    prod.setExtra2(p.getExtra2());
    prod.setExtra3(p.getExtra3());
    prod.setExtra4(p.getExtra4());
    prod.setExtra5(p.getExtra5());
    prod.setExtra6(p.getExtra6());
    // valida os cfops
    this.validarCfops(p, prod, linha);
    // grava o importacao custo medio inicial.
    prod.setCustoMedioInicial(p.getCustoMedioInicial());
    prod.setCustoMedio(p.getCustoMedioInicial());
    prod.setEnviaECommerce(p.getEnviaECommerce() == 1);
    prod.setDescricaoShop(p.getDescricaoShop());
    prod.setInfoShop(p.getInfoShop());
    // The packaging type is replaced only when the row gives one; an id that does not resolve
    // stores null.
    if (p.getTipoEmbalagemShop() != null) {
      prod.setTipoEmbalagemShop(EnumUtils.getPorId(TipoEmbalagemShop.class, p.getTipoEmbalagemShop()));
    }
    prod.setAlturaShop(p.getAlturaShop());
    prod.setLarguraShop(p.getLarguraShop());
    prod.setComprimentoShop(p.getComprimentoShop());
    prod.setPesoShop(p.getPesoShop());
    // The revenue code is looked up together with the output CST, so it is ignored without one; an
    // unresolved code is ignored without an error.
    if (!Util.stringNullOrEmpty(p.getCodigoReceitaSemContribuicao()) && (cstPisCofins != null)) {
      ReceitaSemContribuicao rsc = ReceitaSemContribuicaoRN.getInstance()
          .buscarReceita(p.getCodigoReceitaSemContribuicao(), cstPisCofins);
      if (rsc != null) {
        prod.setCodigoReceitaSemContribuicao(p.getCodigoReceitaSemContribuicao());
        prod.setIdReceitaSemContribuicao(rsc.getId());
      }
    }
    // importacao dados extra balanca
    prod.setExtraBalanca1(p.getExtraBalanca1());
    prod.setExtraBalanca2(p.getExtraBalanca2());
    prod.setExtraBalanca3(p.getExtraBalanca3());
    prod.setExtraBalanca4(p.getExtraBalanca4());
    prod.setExtraBalanca5(p.getExtraBalanca5());
    prod.setExtraBalanca6(p.getExtraBalanca6());
    prod.setExtraBalanca7(p.getExtraBalanca7());
    prod.setExtraBalanca8(p.getExtraBalanca8());
    prod.setExtraBalanca9(p.getExtraBalanca9());
    prod.setExtraBalanca10(p.getExtraBalanca10());
    prod.setExtraBalanca11(p.getExtraBalanca11());
    prod.setExtraBalanca12(p.getExtraBalanca12());
    // carrega as empresas do produto
    this.carregaEmpresasDoProduto(prod, p, linha);
    // carrega os dados especificos da ICMS
    this.carregaDadosTributacaoICMS(prod, p);
    // add na lista
    this.getModel().getProdutos().put(prod.getCodigo(), prod);
  }

  /**
   * Hook for price rules; here a price of zero or below is replaced by PRECO_DUMMY with a warning,
   * so 0 or -5 both become PRECO_DUMMY. The price must be non-null for compareTo, and this version
   * always returns true.
   */
  protected boolean verificarPrecoProduto(TabelaProduto p, Produto prod, int linha) {
    // preco zerado ou negativo recebe o preco padrao
    if (p.getPreco().compareTo(BigDecimal.ZERO) <= 0) {
      this.addAviso(linha,
          XorStringDecoderB.decryptWithFixedKey("") + p.getCodigo() +
              XorStringDecoderB.decryptWithFixedKey("") + p.getPreco() +
              XorStringDecoderB.decryptWithFixedKey(""));
      p.setPreco(PRECO_DUMMY);
    }
    return true;
  }

  /**
   * Extension point for extra row checks; returning false drops the row before any field is
   * copied.
   */
  protected boolean validarAcoesAdicionais(TabelaProduto p, Produto prod, int linha) {
    return true;
  }

  /**
   * Each of the 13 CFOP fields is checked only when filled, with its direction (input or output)
   * and scope (same state or other state) passed to consultarCfop; the external non-contributor
   * output is checked as an other-state output.
   */
  private void validarCfops(TabelaProduto p, Produto produto, int linha) {
    if (!Util.stringNullOrEmpty(p.getCodigoCfopEntrada())) {
      produto.setIdCfopEntrada(this.consultarCfop(p.getCodigoCfopEntrada(), XorStringDecoderB.decryptWithFixedKey(""), linha, true, true));
    }
    if (!Util.stringNullOrEmpty(p.getCodigoCfopSaida())) {
      produto.setIdCfopSaida(this.consultarCfop(p.getCodigoCfopSaida(), XorStringDecoderB.decryptWithFixedKey(""), linha, false, true));
    }
    if (!Util.stringNullOrEmpty(p.getCodigoCfopEntradaExterna())) {
      produto.setIdCfopEntradaExterna(
          this.consultarCfop(p.getCodigoCfopEntradaExterna(), XorStringDecoderB.decryptWithFixedKey(""), linha, true, false));
    }
    if (!Util.stringNullOrEmpty(p.getCodigoCfopSaidaExterna())) {
      produto
          .setIdCfopSaidaExterna(this.consultarCfop(p.getCodigoCfopSaidaExterna(), XorStringDecoderB.decryptWithFixedKey(""), linha, false, false));
    }
    if (!Util.stringNullOrEmpty(p.getCodigoCfopEntradaDevolucaoInterna())) {
      produto.setIdCfopEntradaDevolucaoInterna(
          this.consultarCfop(p.getCodigoCfopEntradaDevolucaoInterna(), XorStringDecoderB.decryptWithFixedKey(""), linha, true, true));
    }
    if (!Util.stringNullOrEmpty(p.getCodigoCfopSaidaDevolucaoInterna())) {
      produto.setIdCfopSaidaDevolucaoInterna(
          this.consultarCfop(p.getCodigoCfopSaidaDevolucaoInterna(), XorStringDecoderB.decryptWithFixedKey(""), linha, false, true));
    }
    if (!Util.stringNullOrEmpty(p.getCodigoCfopEntradaDevolucaoExterna())) {
      produto.setIdCfopEntradaDevolucaoExterna(
          this.consultarCfop(p.getCodigoCfopEntradaDevolucaoExterna(), XorStringDecoderB.decryptWithFixedKey(""), linha, true, false));
    }
    if (!Util.stringNullOrEmpty(p.getCodigoCfopSaidaDevolucaoExterna())) {
      produto.setIdCfopSaidaDevolucaoExterna(
          this.consultarCfop(p.getCodigoCfopSaidaDevolucaoExterna(), XorStringDecoderB.decryptWithFixedKey(""), linha, false, false));
    }
    if (!Util.stringNullOrEmpty(p.getCodigoCfopEntradaTransfInterna())) {
      produto.setIdCfopEntradaTransfInterna(
          this.consultarCfop(p.getCodigoCfopEntradaTransfInterna(), XorStringDecoderB.decryptWithFixedKey(""), linha, true, true));
    }
    if (!Util.stringNullOrEmpty(p.getCodigoCfopSaidaTransfInterna())) {
      produto.setIdCfopSaidaTransfInterna(
          this.consultarCfop(p.getCodigoCfopSaidaTransfInterna(), XorStringDecoderB.decryptWithFixedKey(""), linha, false, true));
    }
    if (!Util.stringNullOrEmpty(p.getCodigoCfopEntradaTransfExterna())) {
      produto.setIdCfopEntradaTransfExterna(
          this.consultarCfop(p.getCodigoCfopEntradaTransfExterna(), XorStringDecoderB.decryptWithFixedKey(""), linha, true, false));
    }
    if (!Util.stringNullOrEmpty(p.getCodigoCfopSaidaTransfExterna())) {
      produto.setIdCfopSaidaTransfExterna(
          this.consultarCfop(p.getCodigoCfopSaidaTransfExterna(), XorStringDecoderB.decryptWithFixedKey(""), linha, false, false));
    }
    if (!Util.stringNullOrEmpty(p.getCodigoCfopSaidaExternaNaoContribuinte())) {
      produto.setIdCfopSaidaExternaNaoContrib(
          this.consultarCfop(p.getCodigoCfopSaidaExternaNaoContribuinte(), XorStringDecoderB.decryptWithFixedKey(""), linha, false, false));
    }
  }

  /**
   * Verificar CFOP, codigo
   * - existente
   * - mesmo estado
   * - outro estado
   */
  private Long consultarCfop(String codigo, String descricao, int linhaAtual, boolean is_entrada, boolean is_mesmoEstado) {
    // The expected prefixes come from the movement type, so an input CFOP is tested against input
    // prefixes and an output CFOP against output prefixes.
    TipoMovimento tipo = is_entrada ? TipoMovimento.ENTRADA : TipoMovimento.SAIDA;
    boolean resultCfopMesmoEstado = (codigo.startsWith(tipo.getInicioCFOPEstado()));
    boolean resultCfopOutroEstado = (codigo.startsWith(tipo.getInicioCFOPForaEstado()));
    // verifica se o CFOP pertence ao estado esperado
    if (((is_mesmoEstado) && (!resultCfopMesmoEstado)) || ((!is_mesmoEstado) && (!resultCfopOutroEstado))) {
      /*CFOP do Estado errado*/
      this.addErro(linhaAtual, descricao + XorStringDecoderB.decryptWithFixedKey(""));
    }
    else {
      // With a valid prefix, the code must exist as a NaturezaOperacao; its id is returned, or an
      // error is recorded and null is returned.
      NaturezaOperacao natOperacao = NaturezaOperacaoRN.getInstance().buscarPorCodigo(codigo);
      if (natOperacao != null) {
        return natOperacao.getId();
      }
      else {
        /*CFOP não existe*/
        this.addErro(linhaAtual, XorStringDecoderB.decryptWithFixedKey("") + codigo + XorStringDecoderB.decryptWithFixedKey("") + descricao + XorStringDecoderB.decryptWithFixedKey(""));
      }
    }
    return null;
  }

  /**
   * Linear identity check over the five allowed constants, which is reliable because enum
   * constants are singletons.
   */
  private boolean cstSNNfceValida(CstSNICMS cst) {
    for (CstSNICMS cstSNICMS : CST_SN_ICMS_NFCE) {
      if (cstSNICMS == cst) {
        return true;
      }
    }
    return false;
  }

  /**
   * Splits the code on a fixed separator and left-pads each piece with spaces to six characters,
   * joining the pieces without the separator; pieces 1 and 23 become "     1" and "    23". Pieces
   * longer than six are kept as they are, and a blank input returns null.
   */
  public static String trataCodigoHierarquia(String codHierarquia) {
    if (Util.stringNullOrEmpty(codHierarquia)){
      return null;
    }
    StringBuilder sb = new StringBuilder();
    for (String numero : codHierarquia.split(XorStringDecoderB.decryptWithFixedKey(""))) {
      int nCompletar = 6 - numero.length();
      for (int i = 0; i < nCompletar; i++) {
        numero = " " + numero;
      }
      sb.append(numero);
    }
    return sb.toString();
  }

  /**
   * Hook called only when the pauta feature is active; empty here, so no pauta price is copied in
   * that case.
   */
  protected void verificarProdutoPautaPreco(TabelaProduto p, Produto prod) {
    // slot de aplicação
  }

  /**
   * Runs only with the PRODUTO_EMPRESA feature. A blank list gives every company id; otherwise the
   * codes are split, empty pieces are dropped, and all remaining pieces must be integers. Codes
   * that match no company are left out, and an empty result, including a list made only of
   * separators, is an error that leaves the product's companies unchanged.
   */
  private void carregaEmpresasDoProduto(Produto produto, TabelaProduto p, int linha) {
    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRODUTO_EMPRESA)) {
      List<Long> idsEmpresa = null;
      if (!Util.stringNullOrEmpty(p.getCodigosEmpresas())) {
        String[] codigosEmpresas = p.getCodigosEmpresas().split(XorStringDecoderB.decryptWithFixedKey(""));
        List<String> codigosEmpresasTratados = Arrays.asList(codigosEmpresas)
            .stream()
            .filter(cod -> !cod.isEmpty())
            .collect(Collectors.toList());
        if (!codigosEmpresasTratados.stream()
            .allMatch(Util::isInteger)) {
          this.addErro(linha, XorStringDecoderB.decryptWithFixedKey(""));
          return;
        }
        List<Empresa> empresas = null;
        if (!Util.listNullOrEmpty(codigosEmpresasTratados)) {
          empresas = EmpresaRN.getInstance().buscarListaEmpresasPorCodigo(codigosEmpresasTratados);
        }
        if (!Util.listNullOrEmpty(empresas)) {
          idsEmpresa = empresas.stream()
              .map(Empresa::getId)
              .collect(Collectors.toList());
        }
      }
      else {
        idsEmpresa = EmpresaRN.getInstance().getIdsEmpresas();
      }

      if (!Util.listNullOrEmpty(idsEmpresa)) {
        produto.setIdsEmpresa(idsEmpresa);
      }
      else {
        this.addErro(linha, XorStringDecoderB.decryptWithFixedKey(""));
      }
    }
  }

  /**
   * Hook for loading extra ICMS data, called just before the product is stored; empty in this
   * class.
   */
  protected void carregaDadosTributacaoICMS(Produto produto,
                                            TabelaProduto p) {
    /* NAO IMPLEMENTADO */
  }
}
