/*
 * Assembles a SPED Fiscal file for one branch and period and returns it packed in a Remessa. gerar
 * first fills the shared GeradorSpedFiscalModel with the header registers, then runs the block
 * generators that apply to the selected mode. Those generators call back into this instance's
 * processar* methods. The processar* methods register participants, products, units, CFOPs,
 * observations and adjustments in the model's maps, and each map is keyed so that repeated
 * references produce a single register. Problems found along the way go into the model's exception
 * list rather than stopping the run. Once every block has run, a profile-specific
 * ArquivoSpedFiscal writes the file, which is zipped with an optional exception report.
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.Gtin;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.DadosEntidadeAlterada;
import br.telnerio.commons.domain.pojo.DadosProdutoAlterado;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.InscricaoEstadualContribuinteSubstituto;
import br.telnerio.commons.domain.pojo.IntermediadorMarketplace;
import br.telnerio.commons.domain.pojo.ModalidadeDeterminacaoBcIcmsSt;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.ProdutoTributacaoEstado;
import br.telnerio.commons.domain.pojo.contabil.ConfiguracaoContabilidade;
import br.telnerio.commons.domain.pojo.contabil.ContaContabil;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.enuns.ParceiroIntegracao;
import br.telnerio.commons.domain.pojo.enuns.TipoCodigoContaContabilSPED;
import br.telnerio.commons.domain.pojo.enuns.TipoParceiroIntegracao;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoContribuinte;
import br.telnerio.commons.domain.pojo.pafecf.AdministradoraCartao;
import br.telnerio.commons.domain.regranegocio.AbstractRemota;
import br.telnerio.commons.domain.regranegocio.ConhecimentoTransporteCommonRN;
import br.telnerio.commons.domain.regranegocio.ContaContabilCommonRN;
import br.telnerio.commons.domain.regranegocio.EstadoCommonRN;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.domain.regranegocio.InscricaoEstadualContribuinteSubstitutoCommonRN;
import br.telnerio.commons.domain.regranegocio.NaturezaOperacaoCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoTributacaoEstadoCommonRN;
import br.telnerio.commons.domain.regranegocio.fiscal.RegimeEspecialRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.IntermediadorMarketplaceRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.sped.contribuicoes.CacheContadorRegistro;
import br.telnerio.commons.sped.contribuicoes.GeradorPisCofinsModel;
import br.telnerio.commons.sped.contribuicoes.GeradorSpedPisCofins;
import br.telnerio.commons.sped.contribuicoes.IndicadorAtividadePreponderante;
import br.telnerio.commons.sped.contribuicoes.bloco0.Registro0140;
import br.telnerio.commons.sped.contribuicoes.bloco0.Registro0150Contribuicoes;
import br.telnerio.commons.sped.contribuicoes.bloco0.Registro0175;
import br.telnerio.commons.sped.contribuicoes.bloco0.Registro0200Contribuicoes;
import br.telnerio.commons.sped.contribuicoes.bloco0.Registro0205;
import br.telnerio.commons.sped.fiscal.bloco0.Registro0000;
import br.telnerio.commons.sped.fiscal.bloco0.Registro0002;
import br.telnerio.commons.sped.fiscal.bloco0.Registro0005;
import br.telnerio.commons.sped.fiscal.bloco0.Registro0015;
import br.telnerio.commons.sped.fiscal.bloco0.Registro0100;
import br.telnerio.commons.sped.fiscal.bloco0.Registro0150;
import br.telnerio.commons.sped.fiscal.bloco0.Registro0190;
import br.telnerio.commons.sped.fiscal.bloco0.Registro0200;
import br.telnerio.commons.sped.fiscal.bloco0.Registro0220;
import br.telnerio.commons.sped.fiscal.bloco0.Registro0221;
import br.telnerio.commons.sped.fiscal.bloco0.Registro0400;
import br.telnerio.commons.sped.fiscal.bloco0.Registro0450;
import br.telnerio.commons.sped.fiscal.bloco0.Registro0460;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC100;
import br.telnerio.commons.sped.regranegocio.DadosEntidadeAlteradaRN;
import br.telnerio.commons.sped.regranegocio.DadosProdutoAlteradoRN;
import br.telnerio.commons.sped.regranegocio.ProdutoEnvioSpedRN;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * One instance serves one generation run: the model, the cached activity indicator, the Simples
 * Nacional check flag and the local cache all live on the instance and are never reset.
 */
public class GeradorSpedFiscal extends AbstractRemota {

   /**
    * Holds the period, the branch, every register map and the exception list. It is null after the
    * int-only constructor until setModel is called, and every processar method dereferences it.
    */
   private GeradorSpedFiscalModel model;

   /**
    * Filled on the first call to getIndicadorAtividade and returned unchanged afterwards, so the
    * branch and flag passed on later calls no longer matter.
    */
   private IndicadorAtividade indicadorAtividade;

   /**
    * Set at the start of validarTributacoesSimplesNacional, before any condition is tested, so
    * that method does its work at most once per instance.
    */
   private boolean jaValidouSNTributacoes;

   /**
    * Created lazily by getCacheLocal and shared by CFOP, chart-of-accounts and card-administrator
    * lookups for the whole run.
    */
   private CacheLocal cacheLocal;

   /**
    * Chooses how gerarCodigoServico shapes the service code: 1 splits a four-digit code into two
    * halves, 2 strips a pattern from it, and any other value keeps the digits as they are.
    */
   private final int tipoSped;

   /**
    * Set only by the two-argument constructor. When its report-only flag is on, geraRegistro0200
    * forces the activity indicator to OUTROS.
    */
   private GeradorPisCofinsModel modelCofins;

   /**
    * The model stays null here, so setModel must be called before gerar or any processar method.
    */
   public GeradorSpedFiscal(int tipoSped) {
      this.tipoSped = tipoSped;
   }

   /**
    * Only the start and end dates are copied from the PIS/COFINS model. The branch and every other
    * setting of the new fiscal model stay unset until the caller fills them.
    */
   public GeradorSpedFiscal(GeradorPisCofinsModel modelCofins, int tipoSped) {
      this.tipoSped = tipoSped;
      this.modelCofins = modelCofins;

      GeradorSpedFiscalModel model = new GeradorSpedFiscalModel();
      model.setDataInicial(modelCofins.getDataInicial());
      model.setDataFinal(modelCofins.getDataFinal());
      this.setModel(model);
   }

   public GeradorSpedFiscalModel getModel() {
      return this.model;
   }

   public void setModel(GeradorSpedFiscalModel model) {
      this.model = model;
   }

   /**
    * Runs the whole generation. Checks and company registers come first, then one of four mutually
    * exclusive generation paths, then file writing, packing and the persistence side effects.
    */
   public Remessa gerar() throws UnicoMensagemUsuarioException {

      // A missing nature of operation aborts the run with a user message before any register is
      // built.
      NaturezaOperacao cfop5102 =
            NaturezaOperacaoCommonRN.getInstance().buscarPorCodigoSemTributacaoEspecial("");
      if (cfop5102 == null) {
         throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
               XorStringDecoderB.decode(""));
      }

      // Stored on the model so that the block generators constructed below can read it.
      this.getModel().setTributacaoCFOP5102(cfop5102);
      // Processa as informações da empresa
      this.processarInformacaoEmpresa();
      // Processar os dados do contribuinte substituto
      this.processaDadosContribuinteSubstituto();

      // Runs a native SQL statement before any block generator reads the database.
      SqlNativo.executaComandoSql(XorStringDecoderB.decode(""));

      // The returns-with-IPI check applies only to industrial branches. A positive result adds a
      // warning against RegistroC100 to the exception list and generation continues.
      if (IndicadorAtividade.INDUSTRIAL
            .equals(this.getModel().getFilial().getIndicadorAtividadeSpedFiscal())) {

         if (this.getPossuiDevolucaoComIpiEmOutrasDespesas()) {
            this.getModel().getExcecoesArquivo()
                  .add(new SpedException(XorStringDecoderB.decode(""),
                        RegistroC100.class,
                        XorStringDecoderB.decode("")));
         }
      }

      // The model flags are tested in order and the first true one wins. A model with both the
      // credit-note flag and the block K flag takes the credit-note path.
      if (this.getModel().isNotaCreditoRegimeEspecial()) {
         GeradorSpedFiscalBlocoB blocoBFiscal = new GeradorSpedFiscalBlocoB(this);
         // Gerador de nota fiscal
         GeradorSpedFiscalNotaFiscal geradorNotaFiscal =
               new GeradorSpedFiscalNotaFiscal(this, new GeradorSpedPisCofins(),
					1, blocoBFiscal);
         // Credit-note mode generates only the document registers, with a fresh PIS/COFINS
         // generator and block B attached.
         geradorNotaFiscal.gerar();
      } else if (this.getModel().isGeraSomenteBlocoK()) {
         // Bloco K
         GeradorSpedFiscalBlocoK blocoK = new GeradorSpedFiscalBlocoK(this);

         blocoK.gerar();

      } else if (this.getModel().isGerarDrcst()) {
         // DRCST mode generates block H and then block 2, and no document blocks at all.
         final GeradorSpedFiscalBlocoH blocoH = new GeradorSpedFiscalBlocoH(this);
         blocoH.gerar();

         // Bloco 2
         GeradorSpedFiscalBloco2 blocoII = new GeradorSpedFiscalBloco2(this);
         blocoII.gerar();
      } else {
         // The special regime is loaded before the document generators run, since they receive
         // this instance and can read it from the model.
         this.getModel().setRegimeEspecial(RegimeEspecialRN.getInstance().buscarRegimeEspecialSped(
               this.getModel().getFilial().getId(), this.getModel().getDataInicial()));

         // Block B is created first and handed to the note generator, and its ISS apuração runs
         // only after every other block has finished.
         GeradorSpedFiscalBlocoB blocoBFiscal = new GeradorSpedFiscalBlocoB(this);

         // Gerador de nota fiscal
         GeradorSpedFiscalNotaFiscal geradorNotaFiscal =  new GeradorSpedFiscalNotaFiscal(this, new GeradorSpedPisCofins(),
					1, blocoBFiscal);
         geradorNotaFiscal.gerar();

         GeradorSpedFiscalCupomFiscal geradorCupomFiscal = new GeradorSpedFiscalCupomFiscal(this);
         geradorCupomFiscal.gerar();

         GeradorSpedFiscalNotaFiscalVendaConsumidor geradorNotaFiscalConsumidor =
               new GeradorSpedFiscalNotaFiscalVendaConsumidor(this);
         geradorNotaFiscalConsumidor.gerar();

         // The fixed-assets block runs only when the corresponding license module is active.
         if (ModuloManager.getInstance().isAtivo(Modulo.ATIVO_IMOBILIZADO)) {
            GeradorSpedFiscalBlocoG blocoG = new GeradorSpedFiscalBlocoG(this);
            blocoG.gerar();
         }

         // Gera bloco H
         GeradorSpedFiscalBlocoH blocoH = new GeradorSpedFiscalBlocoH(this);
         blocoH.gerar();

         // Gera bloco 1
         GeradorSpedFiscalBloco1 bloco1 = new GeradorSpedFiscalBloco1(this);
         bloco1.gerar();

         // Register 1601 runs only when the model asks for it.
         if (this.getModel().isGerarRegistro1601()) {
            GeradorSpedFiscalRegistro1601 blocoReg1601 = new GeradorSpedFiscalRegistro1601(this);
            blocoReg1601.gerar();
         }

         // A null block K type means block K is skipped, just as when the type says not to
         // generate it.
         if ((this.getModel().getTipoBlocoK() != null)
               && this.getModel().getTipoBlocoK().isGerarBlocoK()) {
            GeradorSpedFiscalBlocoK blocoK = new GeradorSpedFiscalBlocoK(this);
            blocoK.gerar();
         }

         // Register 1250 needs both the 2020 layout and the branch parameter to be on.
         if (this.getModel().is2020()
               && (this.getModel().getFilial().getParametroSpedFiscal().isGerarRegistro1250())) {
            GeradorSpedFiscalBlocoApuracaoICMSST blocoApuracaoIcmsSt =
                  new GeradorSpedFiscalBlocoApuracaoICMSST(this);
            blocoApuracaoIcmsSt.gerar();
         }

         // Gera o bloco E
         GeradorSpedFiscalBlocoE blocoE = new GeradorSpedFiscalBlocoE(this);
         // Block E comes after all document, inventory and block 1 generators.
         blocoE.gerar();

         // Valida a numeração
         ValidadorNumeracaoSpedFiscal validadorNumeracao = new ValidadorNumeracaoSpedFiscal(this);
         // Numbering is validated once every document has been loaded into the model.
         validadorNumeracao.validar();

         // The ISS apuração is the last step of the full path.
         blocoBFiscal.apurarISS();
      }

      // The file writer is chosen with the same precedence as the generation modes. Credit-note
      // mode has no writer of its own and falls through to the branch's profile.
      ArquivoSpedFiscal arquivo;
      // Always the same object as arquivo in every branch below. It is the one asked for the
      // closed file and for the exception list.
      ArquivoSpedFiscal arquivoFechado;

      if (this.getModel().isGeraSomenteBlocoK()) {
         arquivo = new ArquivoSpedFiscalSomenteBlocoK(this.model);
         arquivoFechado = arquivo;
      } else if (this.getModel().isGerarDrcst()) {
         arquivo = new ArquivoSpedFiscalDRCST(this.model);
         arquivoFechado = arquivo;
      } else if (this.getModel().getFilial().getParametroSpedFiscal().getPerfilArquivoSpedFiscal()
            == PerfilArquivo.PERFIL_A) {
         arquivo = new ArquivoSpedFiscalPerfilA(this.model);
         arquivoFechado = arquivo;
      } else if (this.getModel().getFilial().getParametroSpedFiscal().getPerfilArquivoSpedFiscal()
            == PerfilArquivo.PERFIL_B) {
         arquivo = new ArquivoSpedFiscalPerfilB(this.model);
         arquivoFechado = arquivo;
      } else if (this.getModel().getFilial().getParametroSpedFiscal().getPerfilArquivoSpedFiscal()
            == PerfilArquivo.PERFIL_C) {
         arquivo = new ArquivoSpedFiscalPerfilC(this.model);
         arquivoFechado = arquivo;
      } else {
         // A profile other than A, B or C aborts the run after all blocks have already been
         // generated.
         throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
               XorStringDecoderB.decode(""));
      }

      // Gera o arquivo
      arquivo.gerarArquivo();
      // Valid only after gerarArquivo has produced the file.
      File fileClosed = arquivoFechado.getFileClosed();

      Malote malote = new Malote();

      // The PDF of accumulated exceptions is added to the bundle ahead of the SPED file.
      if (this.getModel().imprimirRelatorioSped()) {
         malote.inclui("pdf",
               ImpressaoExcessaoSped.getInstance().imprimirExcecoesArquivo(
                     arquivoFechado.getModel().getExcecoesArquivo(), XorStringDecoderB.decode(""),
                     this.getModel().getDataInicial(), this.getModel().getDataFinal(),
                     this.getModel(), this.getModel().getRegistro2100drcst()));
      }

      // The SPED file goes into the bundle under the name configured on the model.
      malote.incluiArquivo(this.getModel().getNomeArquivo(), fileClosed);

      // The bundle is closed before it is wrapped in the returned Remessa.
      malote.fecha();

      // When inventory generation is on and an inventory date exists, the branch parameter is
      // updated with the period start date and saved through the session.
      if (this.getModel().getTipoGeracaoInventario().isGeraInventario()) {
         if (this.getModel().getDataInventario() != null) {
            this.getModel().getFilial().getParametroSpedFiscal()
                  .setUltimaDataGeracaoInventario(this.getModel().getDataInicial());
            FilialCommonRN.getInstance().alterar(this.getModel().getFilial(),
                  this.getModel().getSessao());
         }
      }

      // Armazenar produtos
      if ((this.getModel().getFilial().getParametroSpedFiscal().isGerarRegistro0205())
            && (!this.getModel().getRegistros0200().isEmpty())) {
         ProdutoEnvioSpedRN.getInstance().gravarProdutos(this.getModel().getSessao(),
               this.getModel().getFilial(), this.getModel().getRegistros0200().values(),
               this.getModel().getDataInicial());
      }

      // Reached only after the file is written and the persistence steps are done.
      return new Remessa(malote);
   }

   /**
    * Builds a query limited to one row, filtered by the branch, the period bounds and a value
    * greater than zero. With no row the default FALSE is returned. Otherwise the result is true
    * when the long read from that row is neither null nor zero.
    */
   private Boolean getPossuiDevolucaoComIpiEmOutrasDespesas() {
      Sql sql =
            new Sql(new USelect(XorStringDecoderB.decode("")).add(new ColunaSQL(""))
                  .add(new Referencia(XorStringDecoderB.decode("")))
                  .add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("")))
                  .add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("")))
                  .add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL,
                        this.getModel().getFilial().getId()))
                  .add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE,
                        this.getModel().getDataInicial()))
                  .add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE,
                        this.getModel().getDataFinal()))
                  .add(new Condicao(XorStringDecoderB.decode(""),
                        Operador.MAIOR_QUE, BigDecimal.ZERO)).setLimit(1));
      return sql.executaValorQuery(Boolean.FALSE, linha -> !Util.longNullOuZero(
            linha.getLong("")));
   }

   /**
    * Fills registers 0000, 0005 and 0100 from the model's branch and period. Register 0002 is
    * added only for the 2020 layout with an industrial branch, so the branch must be set before
    * gerar runs.
    */
   private void processarInformacaoEmpresa() {
      // Informação da Empresa
      Registro0000 registro0000 = new Registro0000();
      registro0000.setDataInicial(this.model.getDataInicial());
      registro0000.setDataFinal(this.model.getDataFinal());
      registro0000.setFinalidadeArquivo(this.model.getFinalidadeArquivo());

      registro0000.setFilial(this.model.getFilial());

      this.model.setRegistro0000(registro0000);

      if (this.model.is2020()
            && IndicadorAtividade.INDUSTRIAL
            .equals(this.model.getFilial().getIndicadorAtividadeSpedFiscal())) {
         Registro0002 registro0002 = new Registro0002();
         registro0002.setClassificacaoContribuinteIPI(
               this.model.getFilial().getParametroSpedFiscal().getClassificacaoContribuinteIPI());

         this.model.setRegistro0002(registro0002);
      }

      Registro0005 registro0005 = new Registro0005();
      registro0005.setFilial(this.model.getFilial());
      this.model.setRegistro0005(registro0005);

      // Contador
      Registro0100 registro0100 = new Registro0100();
      registro0100.setContador(this.model.getFilial().getContador());
      this.model.setRegistro0100(registro0100);
   }

   // Gera o registro 0150 da entidade, se ainda não gerado, e devolve o código do participante
   public String processarEntidade(Long idEntidade, boolean validarPertenceFilial) {
      String codigo = "";
      Registro0150 registro0150 = null;

      if (idEntidade != null) {
         String key = idEntidade.toString();
         registro0150 = this.model.getRegistros0150().get(key);

         if (registro0150 == null) {
            // A null result is stored too, but the map returns null for it again, so the next call
            // for the same id queries the database once more.
            registro0150 = this.geraRegistro0150(idEntidade, Registro0150.class);
            this.model.getRegistros0150().put(key, registro0150);
         }

         // A branch-membership warning is added on every call that asks for validation, so the
         // same entity can produce it several times.
         if ((registro0150 != null) && validarPertenceFilial && !registro0150.isPertenceFilial()) {
            this.getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""),
                  Registro0150.class,
                  XorStringDecoderB.decode("")));
         }

         if (registro0150 != null) {
            codigo = registro0150.getCodigo();
         }

      }

      return codigo;
   }

   /**
    * Public entry used with Registro0150 here and with a contributions subclass from outside. The
    * class argument decides which register type is built.
    */
   public Registro0150 geraRegistro0150(Long idEntidade, Class<? extends Registro0150> clazz) {
      return this.getEntidade(idEntidade, clazz);
   }

   /**
    * Reads at most one row for the entity and always closes the query. Any class other than
    * exactly Registro0150 produces a Registro0150Contribuicoes.
    */
   private Registro0150 getEntidade(Long idEntidade, Class<? extends Registro0150> clazz) {
      Sql sql = this.getEntidade(idEntidade);
      Registro0150 registro0150 = null;
      if (sql.next()) {

         int contaCliente = sql.getInt(XorStringDecoderB.decode(""));
         int contaFornecedor = sql.getInt(XorStringDecoderB.decode(""));
         int contaTransportador = sql.getInt(XorStringDecoderB.decode(""));
         int contaRepresentante = sql.getInt(XorStringDecoderB.decode(""));
         TipoPessoa tipoPessoa =
               EnumUtils.getPorId(TipoPessoa.class, sql.getInt(XorStringDecoderB.decode("")));

         if (clazz.equals(Registro0150.class)) {
            registro0150 = new Registro0150();
         } else {
            registro0150 = new Registro0150Contribuicoes();
         }

         // A membership column equal to 1 marks the participant as belonging to the branch, and
         // any other value, including 0, does not.
         registro0150.setPertenceFilial(sql.getInt(XorStringDecoderB.decode("")) == 1);
         registro0150.setCodigo(sql.getString(XorStringDecoderB.decode("")));
         registro0150.setTipoPessoa(tipoPessoa);
         registro0150.setCodigoCidade(sql.getLong(XorStringDecoderB.decode("")));
         registro0150.setCodigoIBGECidade(sql.getLong(XorStringDecoderB.decode("")));
         registro0150.setEstado(sql.getString(XorStringDecoderB.decode("")));
         registro0150.setEndereco(sql.getString(XorStringDecoderB.decode("")));
         registro0150.setNumeroEndereco(sql.getString(XorStringDecoderB.decode("")));
         registro0150.setComplemento(sql.getString(XorStringDecoderB.decode("")));
         registro0150.setBairro(sql.getString(XorStringDecoderB.decode("")));

         // The document number is left blank when one column equals a fixed value, and otherwise
         // it is taken from the row.
         if (sql.getString(XorStringDecoderB.decode("")).equals(XorStringDecoderB.decode(""))) {
            registro0150.setCnpjCpf("");
         } else {
            registro0150.setCnpjCpf(sql.getString(XorStringDecoderB.decode("")));
         }
         registro0150.setInscricaoSuframa(sql.getString(XorStringDecoderB.decode("")));

         // When the first country column is 0, the second one is used. If both are 0, the code
         // becomes the string "0".
         int codPais = sql.getInt(XorStringDecoderB.decode(""));
         if (codPais == 0) {
            codPais = sql.getInt(XorStringDecoderB.decode(""));
         }
         registro0150.setCodigoPais(String.valueOf(codPais));

         int contribuinteIcms = sql.getInt(XorStringDecoderB.decode(""));

         // For natural persons the state registration is filled only when the ICMS-contributor
         // flag is 1 and the column is not empty. Legal entities always get the registration and a
         // contributor type.
         if (tipoPessoa == TipoPessoa.FISICA) {
            registro0150.setNome(sql.getString(XorStringDecoderB.decode("")));
            if ((contribuinteIcms == 1)
                  && !Util.stringNullOrEmpty(sql.getString(XorStringDecoderB.decode("")))) {
               registro0150.setInscricaoEstadual(sql.getString(XorStringDecoderB.decode("")));
            }
         } else {
            registro0150.setNome(sql.getString(XorStringDecoderB.decode("")));
            registro0150.setInscricaoEstadual(sql.getString(XorStringDecoderB.decode("")));
            registro0150.setTipoContribuinte(EnumUtils.getPorId(TipoContribuinte.class,
                  sql.getInt(XorStringDecoderB.decode(""))));
         }

         // The participant type follows a fixed priority. For example, an entity that is both
         // client and supplier becomes CLIENTE, and one with all four values at zero keeps no
         // type.
         if (contaCliente != 0) {
            registro0150.setTipoParticipante(TipoParticipante.CLIENTE);
         } else if (contaFornecedor != 0) {
            registro0150.setTipoParticipante(TipoParticipante.FORNECEDOR);
         } else if (contaTransportador != 0) {
            registro0150.setTipoParticipante(TipoParticipante.TRASPORTADOR);
         } else if (contaRepresentante != 0) {
            registro0150.setTipoParticipante(TipoParticipante.REPRESENTANTE);
         }

      }

      sql.close();

      // Change history (0175) is attached only to the plain fiscal register, only when the branch
      // enables it, and only when the entity was found. Each change in the period becomes one
      // child register.
      if (clazz.equals(Registro0150.class)
            && this.getModel().getFilial().getParametroSpedFiscal().isGerarRegistro0175()
            && (registro0150 != null)) {
         List<DadosEntidadeAlterada> alteracoes =
               DadosEntidadeAlteradaRN.getInstance().buscarListaPorEntidade(idEntidade,
                     this.getModel().getDataInicial(), this.getModel().getDataFinal());

         for (DadosEntidadeAlterada dadosAlterados : alteracoes) {

            Registro0175 registro0175 = new Registro0175();
            registro0175.setCampoAlterado(dadosAlterados.getTipoColunaEntidade().getId());
            registro0175.setConteudoAnterior(dadosAlterados.getValorAnterior());
            registro0175.setDataAlteracao(dadosAlterados.getDataAlteracao());
            registro0150.addAlteracao(registro0175);
         }
      }

      return registro0150;
   }

   /**
    * Builds and executes a single-entity query filtered by id. The caller must advance with next
    * and must close the returned Sql.
    */
   private Sql getEntidade(Long idEntidade) {
      USelect select = new USelect(XorStringDecoderB.decode(""));

      select.add(new ColunaSQL(XorStringDecoderB.decode(""),
            XorStringDecoderB.decode("")));
      select.add(new ColunaSQL(XorStringDecoderB.decode(""),
            XorStringDecoderB.decode("")));
      select.add(new ColunaSQL(XorStringDecoderB.decode(""),
            XorStringDecoderB.decode("")));
      select.add(new ColunaSQL(XorStringDecoderB.decode(""),
            XorStringDecoderB.decode("")));
      select.add(new ColunaSQL("",
            XorStringDecoderB.decode("")));
      select.add(new ColunaSQL("",
            XorStringDecoderB.decode("")));
      select.add(new ColunaSQL(XorStringDecoderB.decode(""),
            XorStringDecoderB.decode("")));
      select.add(new ColunaSQL(XorStringDecoderB.decode(""),
            XorStringDecoderB.decode("")));
      select.add(new ColunaSQL(XorStringDecoderB.decode("")));
      select.add(new ColunaSQL(XorStringDecoderB.decode("")));
      select.add(new ColunaSQL(XorStringDecoderB.decode("")));
      select.add(new ColunaSQL(XorStringDecoderB.decode("")));
      select.add(new ColunaSQL(XorStringDecoderB.decode("")));
      select.add(new ColunaSQL(XorStringDecoderB.decode("")));
      select.add(new ColunaSQL(XorStringDecoderB.decode("")));
      select.add(new ColunaSQL(XorStringDecoderB.decode("")));
      select.add(new ColunaSQL(XorStringDecoderB.decode("")));
      select.add(new ColunaSQL(XorStringDecoderB.decode("")));
      select.add(new ColunaSQL(XorStringDecoderB.decode("")));
      select.add(new ColunaSQL("",
            XorStringDecoderB.decode(""),
            XorStringDecoderB.decode("")));
      select.add(new ColunaSQL(XorStringDecoderB.decode(""),
            XorStringDecoderB.decode(""),
            XorStringDecoderB.decode("")));
      select.add(new ColunaSQL("",
            XorStringDecoderB.decode(""),
            XorStringDecoderB.decode("")));
      select.add(new ColunaSQL(XorStringDecoderB.decode(""),
            XorStringDecoderB.decode(""),
            new String[]{XorStringDecoderB.decode(""),
                  XorStringDecoderB.decode("")}));
      select.add(new ColunaSQL(XorStringDecoderB.decode(""),
            XorStringDecoderB.decode(""),
            XorStringDecoderB.decode("")));
      select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade));

      Sql sql = new Sql(select);
      sql.executaQuery();
      return sql;
   }

   /**
    * Registers the product without any extra unit or barcode.
    */
   public Registro0200 processarProdutos(Long idProduto) throws UnicoMensagemUsuarioException {
      return this.processarProdutos(idProduto, null, null, null);
   }

   // Carrega o produto para o encerramento do período
   public void processarProdutosParaEncerramento(Long idProduto) throws UnicoMensagemUsuarioException {
      Registro0200 registroParaEncerramento = this.model.getRegistros0200ParaEncerramento().get(idProduto);

      if (registroParaEncerramento == null) {
         registroParaEncerramento =
               this.geraRegistro0200(idProduto, Registro0200.class, this.getModel().getFilial(),
               false, null, null, false);
         this.getModel().getRegistros0200ParaEncerramento().put(idProduto,
               registroParaEncerramento);
      }

   }

   /**
    * Registers a product once per id in the model's 0200 map and, on that first time only, adds
    * 0205 change history and the 0221 self-reference. Each call can also add a packaging unit
    * (0220) when the unit given differs from the product's own unit.
    */
   public Registro0200 processarProdutos(Long idProduto, String siglaUnidade, BigDecimal fator,
         Long idCodigoBarra)
         throws UnicoMensagemUsuarioException {
      Registro0200 registro0200 = this.model.getRegistros0200().get(idProduto);

      if (registro0200 == null) {
         registro0200 = this.geraRegistro0200(idProduto, Registro0200.class,
               this.getModel().getFilial(), false, null, null, true);
         this.getModel().getRegistros0200().put(idProduto, registro0200);

         // Each product change in the period becomes a 0205 keyed by the change id. Only the
         // previous code or the previous description is filled, depending on which column changed.
         if (this.getModel().getFilial().getParametroSpedFiscal().isGerarRegistro0205()) {
            List<DadosProdutoAlterado> dadosProdutoAlterado =
                  DadosProdutoAlteradoRN.getInstance().buscarListaPorProduto(idProduto,
                        this.getModel().getDataInicial(), this.getModel().getDataFinal(),
                        this.getModel().getFilial());

            if ((dadosProdutoAlterado != null) && (dadosProdutoAlterado.size() > 0)) {
               for (DadosProdutoAlterado dados : dadosProdutoAlterado) {
                  // Carregar registro 0205
                  Registro0205 registro0205 = new Registro0205();
                  registro0205.setDataInicial(dados.getDataInicial());
                  registro0205.setDataFinal(dados.getDataFinal());
                  if (dados.getTipoColunaProduto().equals(TipoColunaProduto.CODIGO_ANTERIOR)) {
                     registro0205.setCodigoAnterior(dados.getValorAnterior());
                  } else if (dados.getTipoColunaProduto().equals(TipoColunaProduto.NOME_ANTERIOR)) {
                     registro0205.setDescricaoAnterior(dados.getValorAnterior());
                  }
                  registro0200.getRegistrosAlteracao().put(dados.getId().toString(), registro0205);
               }
            }
         }

         // A resale product gets a 0221 that points to its own code with quantity 1, keyed by that
         // code.
         if (this.getModel().getFilial().getParametroSpedFiscal().isGerar0221Codigo0200()
               && TipoProduto.MERCADORIA_PARA_REVENDA
               .equals(registro0200.getTipoProduto())) {
            Registro0221 registro0221 = new Registro0221();
            registro0221.setCodigoItemAtomico(registro0200.getCodigo());
            registro0221.setQuantidade(BigDecimal.ONE);

            registro0200.getCodigosComercializados().put(registro0200.getCodigo(), registro0221);
         }
      }

      // The unit comparison ignores case and surrounding spaces, but the packaging map is keyed by
      // the unit exactly as passed. For example, main unit "UN" with "cx" adds a 0220 keyed "cx",
      // while " un " adds nothing.
      if ((registro0200 != null) && (siglaUnidade != null)
            && !siglaUnidade.toUpperCase().trim()
            .equals(registro0200.getUnidadeMedida().toUpperCase().trim())
            && !registro0200.getEmbalagens().containsKey(siglaUnidade)) {
         Registro0220 registro0220 = new Registro0220();
         registro0220.setFatorConversao(fator);
         registro0220.setUnidade(siglaUnidade);
         // The packaging register takes the end date from the product register.
         registro0220.setDataFinalGeracao(registro0200.getDataFinalGeracao());

         // A packaging barcode is looked up only when the model asks for barcodes, the product has
         // a barcode of its own, and a non-zero barcode id was given.
         if ((this.getModel() != null) && this.getModel().isEnviarCodigoBarras0220()
               && !Util.stringNullOrEmpty(registro0200.getCodigoBarra())
               && !Util.longNullOuZero(idCodigoBarra)) {

            Sql sqlBuscaCodBarraEmbalagem = new Sql(new USelect(XorStringDecoderB.decode(""))
                  .add(new ColunaSQL(XorStringDecoderB.decode("")))
                  .add(new Referencia(""))
                  .add(new Condicao("", Operador.IGUAL, idCodigoBarra)));
            String codigoBarraEmbalagem = sqlBuscaCodBarraEmbalagem
                  .executaValorQuery(linha -> linha.getString(XorStringDecoderB.decode("")));

            // The packaging barcode is kept only when it is a valid, non-empty GTIN that differs
            // from the product's own barcode, ignoring case.
            if (Gtin.isGtinOk(codigoBarraEmbalagem)
                  && !Util.stringNullOrEmpty(codigoBarraEmbalagem)
                  && !codigoBarraEmbalagem.equalsIgnoreCase(registro0200.getCodigoBarra())) {
               registro0220.setCodigoBarras(codigoBarraEmbalagem);
            }

         }

         registro0200.getEmbalagens().put(siglaUnidade, registro0220);
      }

      return registro0200;
   }
   
   /**
    * Reads the product row and builds a 0200 or a contributions subclass. The generation end date
    * comes from this model or from geradorSPC, depending on isEnviarContribuicoes. When
    * geraUnidadeMedida is true, the unit is also registered. Returns null when the product row is
    * missing, and the query is always closed.
    */
   public Registro0200 geraRegistro0200(Long idProduto,
         Class<? extends Registro0200> clazz,
         Filial filial,
         boolean isEnviarContribuicoes,
         GeradorSpedPisCofins geradorSPC,
         Registro0140 registro0140,
         boolean geraUnidadeMedida
   ) throws UnicoMensagemUsuarioException {
      Sql sql = this.getProduto(idProduto);
      Registro0200 registro0200 = null;

      if (sql.next()) {
         // The product's tax row for the branch and its state is looked up before the row is read.
         // It may be null, in which case the ICMS fields fall back to the product row.
         ProdutoTributacaoEstado pte =
               ProdutoTributacaoEstadoCommonRN.getInstance().buscarPorProdutoFilialEstado(
               idProduto, filial.getId(),
                     filial.getIdEstado());

         // The unit code is upper-cased both for the 0200 and for the unit register built at the
         // end.
         String siglaUnidade = sql.getString(XorStringDecoderB.decode("")).toUpperCase();
         String descricaoUnidade = sql.getString(XorStringDecoderB.decode(""));

         if (clazz.equals(Registro0200.class)) {
            registro0200 = new Registro0200();
         } else {
            registro0200 = new Registro0200Contribuicoes();
         }

         registro0200.setIdProduto(idProduto);
         registro0200.setTipo(sql.getString(XorStringDecoderB.decode("")));

         registro0200.setCodigo(sql.getString(""));

         registro0200.setDescricao(sql.getString(XorStringDecoderB.decode("")));

         String codigoBarra = sql.getString(XorStringDecoderB.decode(""));
         // The barcode is kept only if it passes the GTIN check, so an invalid barcode leaves the
         // field unset rather than failing.
         if (!Util.stringNullOrEmpty(codigoBarra) && Gtin.isGtinOk(codigoBarra)) {
            registro0200.setCodigoBarra(codigoBarra);
         }

         registro0200.setIppt(
               EnumUtils.getPorId(IPPT.class, sql.getString(XorStringDecoderB.decode(""))));

         registro0200.setTipoProduto(EnumUtils.getPorId(TipoProduto.class,
               sql.getString(XorStringDecoderB.decode(""))));

         registro0200.setUnidadeMedida(siglaUnidade);

         registro0200.setCodigoExcecao(sql.getString(XorStringDecoderB.decode("")));

         registro0200.setCodigoCest(sql.getString(XorStringDecoderB.decode("")));

         // When one column is not empty and another equals 1, a warning naming the CEST and the
         // product code is added, and the product is still registered.
         if (!Util.stringNullOrEmpty(sql.getString(XorStringDecoderB.decode("")))
               && (sql.getInt(XorStringDecoderB.decode("")) == 1)) {
            this.getModel().getExcecoesArquivo()
                  .add(new SpedException(XorStringDecoderB.decode(""),
                        Registro0200.class,
                        XorStringDecoderB.decode("") + registro0200.getCodigoCest()
                        + XorStringDecoderB.decode("") + registro0200.getCodigo()
                        + XorStringDecoderB.decode("")));
         }

         // In contributions mode geradorSPC must not be null, since its model supplies the end
         // date.
         if (!isEnviarContribuicoes) {
            registro0200.setDataFinalGeracao(this.getModel().getDataFinal());
         } else {
            registro0200.setDataFinalGeracao(geradorSPC.getModel().getDataFinal());
         }

         // The ICMS rate and reduction are needed when the branch sends PAF rates, or when the
         // model generates DRCST or the RS ST differential. Tax-row values take precedence over
         // the product columns.
         if (filial.getParametroSpedFiscal().isEnviarAliquotaPafIcmsProduto()
               || ((this.getModel() != null) && (this.getModel().isGerarDrcst()
               || this.getModel().isGerarDiferencialIcmsSTRS()))) {
            if (pte != null) {
               registro0200.setAliquotaICMS(pte.getAliquota());
               registro0200.setReducaoICMS(pte.getAliquotaReducaoIcmsNfceSat());
            } else {
               registro0200.setReducaoICMS(sql.getBigDecimal(XorStringDecoderB.decode("")));
               registro0200.setAliquotaICMS(sql.getBigDecimal(XorStringDecoderB.decode("")));
            }
         }

         String ncm = sql.getString(XorStringDecoderB.decode(""));

         // The NCM is written only when another column is empty.
         if (sql.getString(XorStringDecoderB.decode("")).equals("")) {
            registro0200.setCodigoNCM(ncm);
         }

         // The genre code is the first two digits of the NCM, so "84713012" gives "84". A null or
         // one-character NCM gives "".
         String codigoGenero = "";
         if ((ncm != null) && (ncm.length() >= 2)) {
            codigoGenero = ncm.substring(0, 2);
         }

         registro0200.setCodigoGenero(codigoGenero);

         registro0200.setCodigoServico(this.gerarCodigoServico(sql));

         // Report-only contributions runs use OUTROS and skip the wholesale flag. Otherwise
         // getIndicadorAtividade may throw when the PIS/COFINS activity is not configured.
         if ((this.modelCofins != null) && this.modelCofins.isSomenteRelatorio()) {
            registro0200.setIndicadorAtividade(IndicadorAtividade.OUTROS);
         } else {
            registro0200.setIndicadorAtividade(
                  this.getIndicadorAtividade(filial, isEnviarContribuicoes));
            registro0200.setSistematicaAtacadistaPE(sql.getInt(XorStringDecoderB.decode("")) == 1);
         }

         ModalidadeDeterminacaoBcIcmsSt modalidadeDeterminacaoBcIcmsSt = EnumUtils.getPorId(
               ModalidadeDeterminacaoBcIcmsSt.class,
               sql.getInt(XorStringDecoderB.decode("")));

         // MVA is copied only when the ST base modality is value-added margin.
         if (ModalidadeDeterminacaoBcIcmsSt.MARGEM_VALOR_AGREGADO
               .equals(modalidadeDeterminacaoBcIcmsSt)) {
            registro0200.setMva(sql.getBigDecimal(XorStringDecoderB.decode("")));
         }

         // Fiscal runs register the unit as a 0190. Contributions runs hand it to the PIS/COFINS
         // generator together with the 0140 given.
         if (geraUnidadeMedida) {
            if (!isEnviarContribuicoes) {
               this.processarUnidadeMedida(siglaUnidade, descricaoUnidade);
            } else {
               geradorSPC.geraRegistroUnidadeMedida(siglaUnidade, descricaoUnidade, registro0140);
            }
         }

      }

      sql.close();
      return registro0200;
   }

   /**
    * Takes the service code from a first column, or from a second one when the first is empty.
    * Keeps only the digits, truncates to four, and then shapes the result by tipoSped.
    */
   private String gerarCodigoServico(Sql sql) {

      String codigoServico = sql.getString(XorStringDecoderB.decode(""));
      if (Util.stringNullOrEmpty(codigoServico)) {
         codigoServico = sql.getString(XorStringDecoderB.decode(""));
      }

      if (!Util.stringNullOrEmpty(codigoServico)) {
         codigoServico = Util.apenasNumeros(codigoServico);

         // For example, "14.01.99" becomes "140199" after the digit filter and "1401" after
         // truncation.
         if (codigoServico.length() > 4) {
            codigoServico = codigoServico.substring(0, 4);
         }

         // With tipoSped 1 and exactly four digits, the first two and last two digits ("14" and
         // "01") are formatted together. Shorter codes come back as bare digits.
         if ((codigoServico.length() == 4)
               && (this.tipoSped == 1)) {
            return String.format(XorStringDecoderB.decode(""),
                  codigoServico.substring(0, 2), codigoServico.substring(codigoServico.length() - 2));
         } else if (this.tipoSped == 2) {
            codigoServico = codigoServico.replaceFirst(XorStringDecoderB.decode(""), "");
         }
      }

      return codigoServico;
   }

   /**
    * Builds and executes a single-product query filtered by id. The caller must advance with next
    * and must close the returned Sql.
    */
   private Sql getProduto(Long idProduto) {
      USelect select = new USelect(XorStringDecoderB.decode(""))
            .add(new ColunaSQL("", XorStringDecoderB.decode("")))
            .add(new ColunaSQL(""))
            .add(new ColunaSQL(XorStringDecoderB.decode("")))
            .add(new ColunaSQL(XorStringDecoderB.decode("")))
            .add(new ColunaSQL(XorStringDecoderB.decode("")))
            .add(new ColunaSQL(XorStringDecoderB.decode("")))
            .add(new ColunaSQL(XorStringDecoderB.decode("")))
            .add(new ColunaSQL(XorStringDecoderB.decode("")))
            .add(new ColunaSQL(XorStringDecoderB.decode("")))
            .add(new ColunaSQL(XorStringDecoderB.decode("")))
            .add(new ColunaSQL(XorStringDecoderB.decode("")))
            .add(new ColunaSQL(XorStringDecoderB.decode("")))
            .add(new ColunaSQL("",
                  XorStringDecoderB.decode(""),
                  XorStringDecoderB.decode("")))
            .add(new ColunaSQL(XorStringDecoderB.decode(""),
                  XorStringDecoderB.decode("")))
            .add(new ColunaSQL("",
                  XorStringDecoderB.decode(""),
                  XorStringDecoderB.decode("")))
            .add(new ColunaSQL(XorStringDecoderB.decode(""),
                  XorStringDecoderB.decode(""),
                  XorStringDecoderB.decode("")))
            .add(new ColunaSQL("",
                  XorStringDecoderB.decode(""),
                  XorStringDecoderB.decode("")))
            .add(new ColunaSQL("",
                  XorStringDecoderB.decode(""),
                  XorStringDecoderB.decode("")))
            .add(new ColunaSQL(XorStringDecoderB.decode(""),
                  XorStringDecoderB.decode(""),
                  XorStringDecoderB.decode("")))
            .add(new ColunaSQL(XorStringDecoderB.decode(""),
                  XorStringDecoderB.decode(""),
                  XorStringDecoderB.decode("")));

      select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));

      Sql sql = new Sql(select);
      sql.executaQuery();
      return sql;
   }

   /**
    * Keys units by their upper-cased, accent-free code, so different spellings of the same code
    * share one 0190. The first description registered for a code is kept.
    */
   public void processarUnidadeMedida(String siglaUnidade, String descricaoUnidade)
         throws UnicoMensagemUsuarioException {
      siglaUnidade = Util.removerAcentos(siglaUnidade.toUpperCase());
      Registro0190 registro0190 = this.model.getRegistros0190().get(siglaUnidade);

      if (registro0190 == null) {
         registro0190 = new Registro0190();
         registro0190.setCodigo(siglaUnidade);
         registro0190.setDescricao(descricaoUnidade);
         this.model.getRegistros0190().put(siglaUnidade, registro0190);
      }

   }

   /**
    * Nothing is registered for profile C or when the branch disables 0400. Registers are keyed by
    * the raw CFOP text, while their code comes from geraCodigo0400.
    */
   public void processarCfop(String cfop, String descricao, Filial filial,
         Long idNaturezaOperacao)
         throws UnicoMensagemUsuarioException {

      if ((this.getModel().getPerfil() != PerfilArquivo.PERFIL_C)
            && !filial.getParametroSpedFiscal().isNaoEnviar0400()) {

         Registro0400 registro0400 = this.model.getRegistros0400().get(cfop);

         if (registro0400 == null) {
            registro0400 = new Registro0400();
            registro0400.setCodigo(this.geraCodigo0400(cfop, idNaturezaOperacao));
            registro0400.setDescricao(descricao);
            this.model.getRegistros0400().put(cfop, registro0400);
         }
      }
   }

   /**
    * Trims the value and keeps it when it has at most 10 characters, so "5102" stays "5102".
    * Longer values are replaced by the nature-of-operation id unless the model allows a CFOP
    * suffix, and a null model counts as not allowing it.
    */
   public String geraCodigo0400(String cfop, Long idNaturezaOperacao) {
      cfop = cfop.trim();
      if (cfop.length() > 10) {
         if ((this.model == null) || !this.model.isSufixoCfop()) {
            cfop = idNaturezaOperacao.toString();
         }
      }
      return cfop;
   }

   /**
    * Nothing is registered for profile C. The text is cleaned of line breaks and tabs and cut to
    * 255 characters, and a 0450 keyed by the CT-e id is added only when that CT-e exists.
    */
   public void processarInformacoesComplementaresCte(Long idNotaFiscalCte, String informacaoComplementar)
         throws UnicoMensagemUsuarioException {

      if (this.getModel().getPerfil() != PerfilArquivo.PERFIL_C) {
         informacaoComplementar = informacaoComplementar.trim();
         informacaoComplementar = informacaoComplementar.replaceAll("\n", XorStringDecoderB.decode(""));
         informacaoComplementar = informacaoComplementar.replaceAll("\t", " ");
         informacaoComplementar = informacaoComplementar.replaceAll("\r", XorStringDecoderB.decode(""));
         informacaoComplementar = informacaoComplementar.replaceAll(XorStringDecoderB.decode(""), "");
         informacaoComplementar = informacaoComplementar.replace("", " ");
         informacaoComplementar = informacaoComplementar.replaceAll(XorStringDecoderB.decode(""), "");
         if (informacaoComplementar.length() > 255) {
            informacaoComplementar = informacaoComplementar.substring(0, 255);
         }
         Registro0450 registro0450 = new Registro0450();

         if (ConhecimentoTransporteCommonRN.getInstance().buscarPorId(idNotaFiscalCte) != null) {
            registro0450.setCodigo("" + idNotaFiscalCte.toString());
            registro0450.setTexto(informacaoComplementar);
            this.getModel().getRegistros0450().put(registro0450.getCodigo(), registro0450);
         }

      }
   }

   /**
    * Applies the same cleaning and 255-character limit as the CT-e variant, but with no profile
    * check. The register code comes from the shared record counter for the note, and the map key
    * is the note id, so a second call for the same note replaces the first.
    */
   public void processarInformacoesComplementares(Long idNotaFiscal, String informacaoComplementar)
         throws UnicoMensagemUsuarioException {

      informacaoComplementar = informacaoComplementar.trim();
      informacaoComplementar = informacaoComplementar.replaceAll("\n", XorStringDecoderB.decode(""));
      informacaoComplementar = informacaoComplementar.replaceAll("\t", " ");
      informacaoComplementar = informacaoComplementar.replaceAll("\r", XorStringDecoderB.decode(""));
      informacaoComplementar = informacaoComplementar.replaceAll(XorStringDecoderB.decode(""), "");
      informacaoComplementar = informacaoComplementar.replace("", " ");
      informacaoComplementar = informacaoComplementar.replaceAll(XorStringDecoderB.decode(""), "");
      if (informacaoComplementar.length() > 255) {
         informacaoComplementar = informacaoComplementar.substring(0, 255);
      }
      Registro0450 registro0450 = new Registro0450();
      registro0450.setCodigo(CacheContadorRegistro.getInstance().getRegistro(idNotaFiscal)
            .toString());
      registro0450.setTexto(informacaoComplementar);
      this.getModel().getRegistros0450().put(idNotaFiscal.toString(), registro0450);

   }

   // Carrega as observações e os ajustes do lançamento fiscal do documento
   public void processarObservacoesLancamentoFiscal(RegistroDocumentoFiscal documento)
         throws UnicoMensagemUsuarioException {

      USelect select = new USelect(XorStringDecoderB.decode(""));
      select.add(new ColunaSQL(""));
      select.add(new ColunaSQL(XorStringDecoderB.decode("")));
      select.add(new ColunaSQL("",
            XorStringDecoderB.decode(""),
            XorStringDecoderB.decode("")));
      select.add(new ColunaSQL(XorStringDecoderB.decode(""),
            XorStringDecoderB.decode(""),
            XorStringDecoderB.decode("")));
      select.add(new Referencia(XorStringDecoderB.decode("")));
      select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL,
            documento.getIdNotaFiscal()));

      Sql sql = new Sql(select);
      sql.executaQuery();
      // Each row registers its history code as a 0460 before building the observation, so
      // observations never reference an unregistered code.
      while (sql.next()) {
         Long idProduto = sql.getLong("");
         String codigoHistorico = sql.getString(XorStringDecoderB.decode(""));

         this.processarRegistro0460(codigoHistorico, sql.getString(XorStringDecoderB.decode("")));

         try {
            // The observation type comes from the document, which lets the same loop serve
            // different document kinds.
            RegistroObservacaoLancamentoFiscal registroObsevacaoLancamentoFiscal =
                  documento.getClasseObservacaoFiscal().newInstance();
            registroObsevacaoLancamentoFiscal.setCodigo(codigoHistorico);
            registroObsevacaoLancamentoFiscal
                  .setDescricaoComplementar(sql.getString(XorStringDecoderB.decode("")));
            // Observations are keyed by the id read from the row, as a string.
            documento.addRegistroObservacaoFiscal(idProduto.toString(),
                  registroObsevacaoLancamentoFiscal);
            // The id read from this row is passed on to filter the adjustment query.
            this.processarAjusteDocumentoFiscal(documento, registroObsevacaoLancamentoFiscal,
                  idProduto);

         } catch (InstantiationException | IllegalAccessException e) {
            // A failed instantiation adds a warning naming the document number, and the loop moves
            // on to the next row.
            this.getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""),
                  RegistroC100.class,
                  XorStringDecoderB.decode("") + documento.getNumeroDocumento()
                  + XorStringDecoderB.decode("")));
         }

      }//while obs fiscais

      sql.close();
   }

   /**
    * Empty codes are ignored. The first description registered for a code is kept.
    */
   public void processarRegistro0460(String codigoHistorico, String descricaoHistorico) {
      if (!Util.stringNullOrEmpty(codigoHistorico)) {
         Registro0460 registro0460 = this.getModel().getRegistros0460().get(codigoHistorico);
         if (registro0460 == null) {
            registro0460 = new Registro0460();
            registro0460.setCodigo(codigoHistorico);
            registro0460.setDescricao(descricaoHistorico);
            this.getModel().getRegistros0460().put(codigoHistorico, registro0460);
         }
      }

   }

   /**
    * Loads the adjustment rows that match the given id and attaches each one to the observation,
    * keyed by a counter. Any product referenced by an adjustment is registered as a 0200.
    */
   private void processarAjusteDocumentoFiscal(RegistroDocumentoFiscal documento,
         RegistroObservacaoLancamentoFiscal registroObsevacaoLancamentoFiscal,
         Long idNotaFiscal) throws UnicoMensagemUsuarioException {

      USelect select2 = new USelect(XorStringDecoderB.decode(""));
      select2.add(new ColunaSQL(XorStringDecoderB.decode("")));
      select2.add(new ColunaSQL(XorStringDecoderB.decode("")));
      select2.add(new ColunaSQL(XorStringDecoderB.decode("")));
      select2.add(new ColunaSQL(XorStringDecoderB.decode("")));
      select2.add(new ColunaSQL(XorStringDecoderB.decode("")));
      select2.add(new ColunaSQL(XorStringDecoderB.decode("")));
      select2.add(new ColunaSQL("",
            XorStringDecoderB.decode(""),
            XorStringDecoderB.decode("")));
      select2.add(new ColunaSQL("",
            XorStringDecoderB.decode(""),
            XorStringDecoderB.decode("")));
      select2.add(new ColunaSQL(XorStringDecoderB.decode(""),
            XorStringDecoderB.decode(""),
            XorStringDecoderB.decode("")));
      select2.add(new Referencia(XorStringDecoderB.decode("")));
      select2.add(new Condicao(XorStringDecoderB.decode(""),
            Operador.IGUAL,
            idNotaFiscal));

      Sql sql = new Sql(select2);
      sql.executaQuery();
      // Adjustments are keyed "1", "2", and so on in row order, and the counter restarts for each
      // observation.
      int contRegistroGap5 = 1;
      while (sql.next()) {
         Long idProduto = sql.getLong(XorStringDecoderB.decode(""));
         try {
            RegistroAjusteLancamentoFiscal registroAjusteHistoricoFiscal =
                  registroObsevacaoLancamentoFiscal.getClasseRegistroAjusteLancamentoFiscal()
                        .newInstance();
            int indice = contRegistroGap5;
            registroAjusteHistoricoFiscal.setDescricaoComplementar(sql.getString(XorStringDecoderB.decode("")));
            registroAjusteHistoricoFiscal.setOutrosValores(sql.getBigDecimal(XorStringDecoderB.decode("")));
            registroAjusteHistoricoFiscal.setBaseIcms(sql.getBigDecimal(XorStringDecoderB.decode("")));
            registroAjusteHistoricoFiscal.setAliquotaIcms(sql.getBigDecimal(XorStringDecoderB.decode("")));
            registroAjusteHistoricoFiscal.setValorIcms(sql.getBigDecimal(XorStringDecoderB.decode("")));
            registroAjusteHistoricoFiscal.setCodigoItem(sql.getString(XorStringDecoderB.decode("")));
            registroAjusteHistoricoFiscal.setCodigoAjuste(sql.getString(XorStringDecoderB.decode("")));
            // The counter advances only after instantiation succeeded, so a failed row leaves no
            // gap in the keys.
            contRegistroGap5++;
            registroAjusteHistoricoFiscal.setCodigoE116(sql.getString(XorStringDecoderB.decode("")));
            registroObsevacaoLancamentoFiscal
                  .addRegistroAjusteLancamentoFiscal(String.valueOf(indice),
                        registroAjusteHistoricoFiscal);

            // A null or zero product id means the adjustment refers to no item.
            if (!Util.longNullOuZero(idProduto)) {
               this.processarProdutos(idProduto);
            }

         } catch (InstantiationException | IllegalAccessException e) {
            this.getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""),
                  RegistroC100.class,
                  XorStringDecoderB.decode("") + documento.getNumeroDocumento()
                  + XorStringDecoderB.decode("")));
         }
      }

      sql.close();
   }

   /**
    * Builds one 0015 per substitute-taxpayer registration of the branch, keyed by state
    * registration, so a repeated registration keeps the last entry. The UF is filled only when the
    * state is found.
    */
   public void processaDadosContribuinteSubstituto() {
      List<InscricaoEstadualContribuinteSubstituto> listaContribuinte =
            InscricaoEstadualContribuinteSubstitutoCommonRN.getInstance()
                  .buscaListaPorFilial(this.getModel().getFilial().getId());

      if (listaContribuinte != null) {
         for (InscricaoEstadualContribuinteSubstituto contribSubstituido : listaContribuinte) {
            Registro0015 registro0015 = new Registro0015();
            this.getModel().getRegistro0015()
                  .put(contribSubstituido.getInscricaoEstadual(), registro0015);
            registro0015.setInscricaoEstadual(contribSubstituido.getInscricaoEstadual());

            Estado estado = EstadoCommonRN.getInstance()
                  .buscarPorId(contribSubstituido.getIdEstado());
            if (estado != null) {
               registro0015.setUf(estado.getCodigo());
            }
         }
      }

   }

   /**
    * Resolves the nature of operation through the local cache and derives the CFOP. An empty or
    * null result still comes back to the caller, after a warning is added to the fiscal model or
    * to the contributions model given.
    */
   public String getCfop(Long idNaturezaOperacao, String item, TipoOperacao tipoOperacao,
         String identificadorDocFiscal, boolean isEnviarContribuicoes,
         GeradorPisCofinsModel model,
         Filial filial) {
      NaturezaOperacao natureza = this.getCacheLocal().getNaturezaOperacao(idNaturezaOperacao);
      String cfop = getCfop(natureza, item, tipoOperacao, filial);

      if ((cfop == null) || cfop.isEmpty()) {
         SpedException registroSped = new SpedException(XorStringDecoderB.decode(""), RegistroC100.class,
               XorStringDecoderB.decode("") + identificadorDocFiscal + XorStringDecoderB.decode(""));

         if (!isEnviarContribuicoes) {
            this.getModel().getExcecoesArquivo().add(registroSped);
         } else {
            model.getExcecoesArquivo().add(registroSped);
         }

      }
      return cfop;
   }

   /**
    * Static delegate, so the CFOP can be derived without an instance.
    */
   public static String getCfop(NaturezaOperacao naturezaOperacao, String item,
         TipoOperacao tipoOperacao, Filial filial) {
      return UtilSped.getCfop(naturezaOperacao, item, tipoOperacao, filial);
   }

   /**
    * Computes the indicator on the first call and caches it. In contributions mode the predominant
    * PIS/COFINS activity overrides the branch value: INDUSTRIAL stays industrial and every other
    * value becomes OUTROS. A missing activity throws instead.
    */
   public IndicadorAtividade getIndicadorAtividade(Filial filial, boolean isEnviarContribuicoes)
         throws UnicoMensagemUsuarioException {
      if (this.indicadorAtividade == null) {
         this.indicadorAtividade = filial.getIndicadorAtividadeSpedFiscal();

         if (isEnviarContribuicoes) {
            IndicadorAtividadePreponderante atividadePreponderante = filial
                  .getParametroSpedPisCofins().getAtividadePreponderante();
            if (atividadePreponderante == null) {
               throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                     XorStringDecoderB.decode("") + filial.getCodigo() + XorStringDecoderB.decode(""));
            } else {
               if (atividadePreponderante == IndicadorAtividadePreponderante.INDUSTRIAL) {
                  this.indicadorAtividade = IndicadorAtividade.INDUSTRIAL;
               } else {
                  this.indicadorAtividade = IndicadorAtividade.OUTROS;
               }
            }
         }
      }

      return this.indicadorAtividade;
   }

   /**
    * Checks the CSOSN parameters only for Simples Nacional branches in contributions mode. It
    * stops at the first missing one, so each run reports at most one of them.
    */
   public void validarTributacoesSimplesNacional(boolean isEnviarContribuicoes) {

      if (this.jaValidouSNTributacoes) {
         return;
      }
      this.jaValidouSNTributacoes = true;

      if (this.getModel().isSimplesNacional() && isEnviarContribuicoes) {
         String mensagem =
               XorStringDecoderB.decode("");
         if (this.getModel().getFilial().getParametroSpedFiscal().getCsosnIsento() == null) {
            this.getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""),
                  Registro0000.class,
                  mensagem.replace(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""))));
            return;
         }

         if (this.getModel().getFilial().getParametroSpedFiscal().getCsosnNaoTributado() == null) {
            this.getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""),
                  Registro0000.class,
                  mensagem.replace(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode(""))));
            return;
         }

         if (this.getModel().getFilial().getParametroSpedFiscal().getCsosnOutros() == null) {
            this.getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""),
                  Registro0000.class,
                  mensagem.replace(XorStringDecoderB.decode(""), "")));
            return;
         }

         if (this.getModel().getFilial().getParametroSpedFiscal().getCsosnSubstituicao() == null) {
            this.getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""),
                  Registro0000.class,
                  mensagem.replace(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode(""))));
            return;
         }

         if (this.getModel().getFilial().getParametroSpedFiscal().getCsosnTributado() == null) {
            this.getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""),
                  Registro0000.class,
                  mensagem.replace(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""))));
         }
      }

   }

   /**
    * True unless the branch parameter says not to send PIS/COFINS.
    */
   public boolean enviarDadosPisCofinsSpedFiscal() {
      return this.getModel().getFilial().getParametroSpedFiscal()
            .isNaoEnviarPisCofinsSpedFiscal() ? false : true;
   }

   public CacheLocal getCacheLocal() {
      if (this.cacheLocal == null) {
         this.cacheLocal = new CacheLocal();
      }
      return this.cacheLocal;
   }

   /**
    * Returns "" when the account is not found. Otherwise the code form is chosen by the branch:
    * the reduced code, the full code formatted with the fiscal year's level mask ("" when that
    * year has no configuration), or the raw full code.
    */
   public String buscarCodigoContaSem0500(Long idContaContabil) {
      String codigoConta = "";
      ContaContabil contaContabil = this.getCacheLocal().getContaContabil(idContaContabil);
      if (contaContabil != null) {
         if (TipoCodigoContaContabilSPED.CODIGO_REDUZIDO
               .equals(this.getModel().getFilial().getTipoCodigoContaSped())) {
            codigoConta = contaContabil.getCodigoReduzido();
         } else if (TipoCodigoContaContabilSPED.EXTENSO_COM_FORMATACAO
               .equals(this.getModel().getFilial().getTipoCodigoContaSped())) {
            ConfiguracaoContabilidade configuracaoContabilidade = this.getCacheLocal()
                  .getConfiguracaoContabilidadePorExercicio(contaContabil.getIdExercicioContabil());
            if (configuracaoContabilidade != null) {
               codigoConta = Util.formatarString(contaContabil.getCodigoExtenso(),
                     ContaContabilCommonRN.getInstance().getMascaraExercicioContabil(
                           contaContabil.getNivelConta(), configuracaoContabilidade));
            }
         } else {
            codigoConta = contaContabil.getCodigoExtenso();
         }
      }

      return codigoConta;
   }

   /**
    * Resolves the administrator by id and passes that id on, so a failed lookup can be reported by
    * id.
    */
   public String processaParticipanteAdminCartao(Long idAdministradoraCartao) {
      AdministradoraCartao administradoraCartao =
            this.getCacheLocal().getAdministradoraCartao(idAdministradoraCartao);

      return this.processaParticipanteAdminCartao(administradoraCartao, null, null,
            null, idAdministradoraCartao);
   }

   /**
    * The network name is preferred for the lookup, and the administrator name is used only when
    * the network is empty.
    */
   public String processaParticipanteAdminCartao(String nomeAdm, String rede,
         String identificacao) {
      AdministradoraCartao administradoraCartao;
      if (!Util.stringNullOrEmpty(rede)) {
         administradoraCartao = this.getCacheLocal().buscarAdmPorRede(rede);
      } else {
         administradoraCartao = this.getCacheLocal().buscarAdmPorNome(nomeAdm);
      }

      return this.processaParticipanteAdminCartao(administradoraCartao, nomeAdm, rede,
            identificacao, null);
   }

   /**
    * Returns "" and adds a warning when the administrator is unknown or has no linked entity.
    * Otherwise the linked entity is registered as a 0150 without the branch-membership check, and
    * its code is returned.
    */
   private String processaParticipanteAdminCartao(AdministradoraCartao administradoraCartao,
         String nomeAdm, String rede, String identificacao, Long idAdministradoraCartao) {
      String codigoParticipanteAdm = "";
      if (administradoraCartao == null) {
         String detalhes;

         // An id is reported when one was given. Otherwise the message is built from the name,
         // plus the network and the identification when they are present.
         if (!Util.longNullOuZero(idAdministradoraCartao)) {
            detalhes = XorStringDecoderB.decode("") + idAdministradoraCartao
                  + XorStringDecoderB.decode("");
         } else {
            detalhes = XorStringDecoderB.decode("")
                  + nomeAdm + (Util.stringNullOrEmpty(rede)
                  ? "" : XorStringDecoderB.decode("") + rede) + XorStringDecoderB.decode("")
                  + (Util.stringNullOrEmpty(identificacao)
                  ? ""
                  : XorStringDecoderB.decode("") + identificacao)
                  + XorStringDecoderB.decode("");
         }//if administradora

         this.getModel().getExcecoesArquivo()
               .add(new SpedException(XorStringDecoderB.decode(""), Registro0150.class, detalhes));

      } else if (Util.longNullOuZero(administradoraCartao.getIdEntidade())) {
         this.getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""),
               Registro0150.class,
               XorStringDecoderB.decode("") + administradoraCartao.getCodigo()));
      } else {

         boolean validarCadastroNaFilial = false;
         codigoParticipanteAdm = this.processarEntidade(administradoraCartao.getIdEntidade(),
               validarCadastroNaFilial);
      }

      return codigoParticipanteAdm;
   }

   /**
    * Only partners typed as delivery or marketplace produce a participant, and any other id
    * returns "".
    */
   public String processarIntermediadorPDV(int idParceiro) {
      String codigoIntermediador = "";
      ParceiroIntegracao parceiroIntegracao =
            EnumUtils.getPorId(ParceiroIntegracao.class, idParceiro);

      if ((parceiroIntegracao != null)
            && parceiroIntegracao.getTipo().in(TipoParceiroIntegracao.DELIVERY,
            TipoParceiroIntegracao.MARKETPLACE)) {

         String cnpjIntermediador;
         String nomeIntermediador;

         IntermediadorMarketplace intermediador =
               IntermediadorMarketplaceRN.getInstance().buscarPorParceiro(parceiroIntegracao);

         // A registered intermediary whose CNPJ contains digits supplies the CNPJ, and otherwise
         // the partner's own CNPJ is used. In both cases the name is the partner's description.
         if ((intermediador != null)
               && !Util.stringNullOrEmpty(Util.apenasNumeros(intermediador.getCnpj()))) {
            cnpjIntermediador = intermediador.getCnpj();
            nomeIntermediador = parceiroIntegracao.getDescricao();
         } else {
            cnpjIntermediador = parceiroIntegracao.getCnpj();
            nomeIntermediador = parceiroIntegracao.getDescricao();
         }

         codigoIntermediador =
               this.processarIntermediadorPorCnpj(cnpjIntermediador, nomeIntermediador);
      }

      return codigoIntermediador;
   }

   /**
    * Registers an intermediary stored on an invoice. It returns "" for a null or zero id, a
    * missing record, or a type other than delivery or marketplace.
    */
   public String processarIntermediadorNF(Long idIntermediador) {
      String codigoIntermediador = "";

      if (!Util.longNullOuZero(idIntermediador)) {

         IntermediadorMarketplace intermediador =
               IntermediadorMarketplaceRN.getInstance().buscarPorId(idIntermediador);

         if ((intermediador != null) && intermediador.getTipoParceiro().in(
               TipoParceiroIntegracao.DELIVERY,
               TipoParceiroIntegracao.MARKETPLACE)) {

            codigoIntermediador =
                  this.processarIntermediadorPorCnpj(intermediador.getCnpj(),
                        intermediador.getNome());
         }

      }

      return codigoIntermediador;
   }

   /**
    * A CNPJ with no digits returns "" with no warning. Otherwise the entity found by CNPJ is
    * registered without the branch-membership check, and a missing entity adds a warning naming
    * the CNPJ and the intermediary.
    */
   private String processarIntermediadorPorCnpj(String cnpj, String nomeIntermediador) {
      String codigoEntidade = "";
      if (!Util.stringNullOrEmpty(Util.apenasNumeros(cnpj))) {

         Entidade entidade = EntidadeRN.getInstance().buscarPorCpfCnpj(cnpj);

         if (entidade != null) {
            boolean validarCadastroNaFilial = false;
            codigoEntidade = this.processarEntidade(entidade.getId(), validarCadastroNaFilial);
         } else {
            this.getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""),
                  Registro0150.class,
                  XorStringDecoderB.decode("") + cnpj + XorStringDecoderB.decode("")
                  + nomeIntermediador + XorStringDecoderB.decode("")));
         }
      }

      return codigoEntidade;
   }

}
