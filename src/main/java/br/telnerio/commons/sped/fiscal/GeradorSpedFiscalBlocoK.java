/*
 * Builds the inventory, stock-correction, production and disassembly records of SPED Fiscal block
 * K, storing them in the model held by the owning GeradorSpedFiscal. gerar runs the steps in a
 * fixed order: valued inventory into K200, finalized stock adjustments into K280 and, unless the
 * model asks only for stock balances, production orders into K230/K235 plus optional 0210 bills of
 * materials, and optionally disassemblies into K210/K215. Each product or participant that a
 * record points to is registered through the generator's processarProdutos and processarEntidade,
 * so the matching 0200 and participant records exist. Records that must be merged are kept in
 * model maps under composite string keys, so rows that share a key add their quantities to one
 * record.
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.FiltroInventarioValorizado;
import br.telnerio.commons.domain.pojo.InventarioValorizado;
import br.telnerio.commons.domain.pojo.desmontagem.StatusDesmontagem;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.ModeloImpressaoInventario;
import br.telnerio.commons.domain.pojo.enuns.StatusAjusteEstoque;
import br.telnerio.commons.domain.pojo.enuns.TipoAjusteEstoque;
import br.telnerio.commons.domain.pojo.producao.FichaTecnicaProduto;
import br.telnerio.commons.domain.regranegocio.AbstractRemota;
import br.telnerio.commons.domain.regranegocio.EntidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.FichaTecnicaProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.InventarioValorizadoRN;
import br.telnerio.commons.sped.fiscal.bloco0.Registro0200;
import br.telnerio.commons.sped.fiscal.bloco0.Registro0210;
import br.telnerio.commons.sped.fiscal.blocok.RegistroK100;
import br.telnerio.commons.sped.fiscal.blocok.RegistroK200;
import br.telnerio.commons.sped.fiscal.blocok.RegistroK210;
import br.telnerio.commons.sped.fiscal.blocok.RegistroK215;
import br.telnerio.commons.sped.fiscal.blocok.RegistroK230;
import br.telnerio.commons.sped.fiscal.blocok.RegistroK235;
import br.telnerio.commons.sped.fiscal.blocok.RegistroK280;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Block K builder that shares its state with the owning generator: it keeps no totals of its own
 * and writes every record into the generator's model.
 */
public class GeradorSpedFiscalBlocoK extends AbstractRemota {

    /**
     * Owning generator; it supplies the model and the product and participant registration that
     * every step relies on.
     */
    private final GeradorSpedFiscal geradorSpedFiscal;

    public GeradorSpedFiscalBlocoK(final GeradorSpedFiscal geradorSpedFiscal) {
        this.geradorSpedFiscal = geradorSpedFiscal;
    }

    public GeradorSpedFiscal getGeradorSpedFiscal() {
        return this.geradorSpedFiscal;
    }

    private GeradorSpedFiscalModel getModel() {
        return this.getGeradorSpedFiscal().getModel();
    }

    /**
     * The K100 opening record is created only after the steps have run, and only when at least one
     * K200, K230 or K210 record was produced. K280 records alone do not trigger it. In
     * stock-balance-only mode the production and disassembly steps are skipped, so only K200 and
     * K280 can be filled.
     */
    public void gerar() throws UnicoMensagemUsuarioException {
        this.gerarK200();
        this.gerarK280();
        if (!TipoBlocoK.SALDO_ESTOQUE.equals(this.getModel().getTipoBlocoK())) {
            this.gerarRegistroProducao();
            if (this.getModel().isGeraDadosDesmontagemBlocoK()) {
                this.gerarDesmontagem();
            }
        }
        // Checking the K200 list and the K230 and K210 maps after generation lets a period with no
        // inventory, production or disassembly end without a K100 record.
        if (0 < this.getModel().getRegistrosK200().size() || 0 < this.getModel().getRegistrosK230().size() || 0 < this.getModel().getRegistrosK210().size()) {
            final RegistroK100 registroK100 = new RegistroK100();
            registroK100.setDataInicialApuracao(this.getModel().getDataInicial());
            registroK100.setDataFinalApuracao(this.getModel().getDataFinal());
            this.getModel().setRegistroK100(registroK100);
        }
    }

    /**
     * Builds the valued inventory as of the model's final date for the model's branch only, using
     * the simplified print model and current average cost. The model's flag for inactive items and
     * its product-type filter are passed through, and one K200 record is added per returned row
     * with no merging.
     */
    private void gerarK200() throws UnicoMensagemUsuarioException {
        // @formatter:off
        final FiltroInventarioValorizado filtro = new FiltroInventarioValorizado(this.getModel().getFilial(), Collections.singletonList(this.getModel().getFilial()),
                this.getModel().getDataFinal(), ModeloImpressaoInventario.SIMPLIFICADOS.getId().intValue(), TipoCalculoCusto.CUSTO_MEDIO_ATUAL.getIdInt(), null, this.getModel().isEnviarInativosBlocoK(),
                        false, this.getModel().getTiposProdutoBlocoK(), false, false, false);
        // @formatter:on
        for (final InventarioValorizado valorizado : InventarioValorizadoRN.getInstance().buscaListaDados(filtro)) {
            final RegistroK200 registroK200 = new RegistroK200();
            registroK200.setDataEstoqueFinal(this.getModel().getDataFinal());
            registroK200.setCodigoItem(valorizado.getProdutoValorizado().getCodigo());
            registroK200.setQuantidadeEstoque(valorizado.getQuantidade());
            // Registers the product so that a 0200 record exists for every item code that K200
            // lists.
            this.getGeradorSpedFiscal().processarProdutos(valorizado.getProdutoValorizado().getId());
            // When the row carries an entity, its code comes from processarEntidade, which also
            // registers it, and the row's own possession value is used. Without an entity the item
            // counts as the informant's own property held in its possession.
            if (null != valorizado.getEntidade()) {
                registroK200.setCodigoParticipante(this.getGeradorSpedFiscal().processarEntidade(valorizado.getEntidade().getId(), false));
                registroK200.setPosseItem(valorizado.getPosse());
            } else {
                registroK200.setPosseItem(PosseItem.PROPRIEDADE_INFORMANTE_EM_SEU_PODER);
            }
            this.getModel().getRegistrosK200().add(registroK200);
        }
    }

    /**
     * Reads finalized stock adjustments of the branch within the period and folds them into K280
     * records. The entity cache is local to this call, so each storage location is resolved at
     * most once per run.
     */
    private void gerarK280() throws UnicoMensagemUsuarioException {
        final HashMap<Long, Entidade> entidadesPorLocal = new HashMap<>();
        final Sql sql = new Sql(this.getUSelectAjusteEstoque());
        sql.executaQuery();
        while (sql.next()) {
            final String codigoItem = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
            final Long idProduto = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
            final Long idLocalEstoque = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
            final LocalDate dataFinalCompetencia = sql.getDate("");
            // Moves the competence date to the last day of its month, so adjustments from the same
            // month share one stock date. For example, a competence date on the 10th of a 30-day
            // month becomes the 30th.
            final LocalDate dataEstoqueFinal = DataHoraFactory.of(dataFinalCompetencia.getYear(), dataFinalCompetencia.getMonthValue(), Util.getUltimoDiaMes(dataFinalCompetencia.getMonthValue(), dataFinalCompetencia.getYear()));
            final BigDecimal quantidadeAjuste = sql.getBigDecimal("");
            final TipoAjusteEstoque tipoOperacao = EnumUtils.getPorId(TipoAjusteEstoque.class, sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
            // Resolves the third-party entity that owns the storage location, giving an empty code
            // when the location has no entity.
            final String codigoParticipante = this.getCodigoEntidadeEstoqueTerceiros(entidadesPorLocal, idLocalEstoque);
            final String posseString = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
            // An unknown or missing possession id falls back to the informant's own property, so
            // posse is never null when the key is built on the next lines.
            PosseItem posse = EnumUtils.getPorId(PosseItem.class, posseString);
            if (posse == null) {
                posse = PosseItem.PROPRIEDADE_INFORMANTE_EM_SEU_PODER;
            }
            // Date, item code, possession id and participant code together identify one K280
            // record. Two adjustments of the same item in the same month, possession and
            // participant, one ENTRADA of 5 and one SAIDA of 2, therefore end up as one record
            // with a positive correction of 5 and a negative correction of 2.
            final String hashKeyPosseItem = dataEstoqueFinal + "" + codigoItem + "" + posse.getId() + "" + codigoParticipante;
            RegistroK280 registroK280 = this.getModel().getRegistrosK280().get(hashKeyPosseItem);
            // The product is registered only when its key is first seen, which avoids repeated
            // processarProdutos calls for later rows of the same record.
            if (null == registroK280) {
                registroK280 = new RegistroK280();
                registroK280.setCodigoItem(codigoItem);
                registroK280.setCodigoParticipante(codigoParticipante);
                registroK280.setDataEstoqueFinal(dataEstoqueFinal);
                registroK280.setPosse(posse);
                this.getModel().getRegistrosK280().put(hashKeyPosseItem, registroK280);
                this.getGeradorSpedFiscal().processarProdutos(idProduto);
            }
            // Adjustment types other than ENTRADA and SAIDA add no quantity, but the record
            // created above for them stays in the map.
            if (TipoAjusteEstoque.ENTRADA.equals(tipoOperacao)) {
                registroK280.somaQuantidadeCorrecaoPositiva(quantidadeAjuste);
            } else if (TipoAjusteEstoque.SAIDA.equals(tipoOperacao)) {
                registroK280.somaQuantidadeCorrecaoNegativa(quantidadeAjuste);
            }
        }
        sql.close();
    }

    /**
     * Returns the code of the entity tied to a storage location, or an empty code for a null or
     * zero id or when no entity is found. Found entities are registered through processarEntidade
     * once and then cached. A location with no entity is not cached, so it is queried again on
     * each later row.
     */
    private String getCodigoEntidadeEstoqueTerceiros(final HashMap<Long, Entidade> entidadesPorLocal, final Long idLocalEstoque) {
        String codigoEntidade = "";
        if (!Util.longNullOuZero(idLocalEstoque)) {
            Entidade entidade = entidadesPorLocal.get(idLocalEstoque);
            if (null == entidade) {
                entidade = EntidadeCommonRN.getInstance().buscarEntidadePorLocalEstoque(idLocalEstoque);
                if (null != entidade) {
                    this.getGeradorSpedFiscal().processarEntidade(entidade.getId(), false);
                    entidadesPorLocal.put(idLocalEstoque, entidade);
                }
            }
            if (null != entidade) {
                codigoEntidade = entidade.getCodigo();
            }
        }
        return codigoEntidade;
    }

    /**
     * Query for the adjustment rows that gerarK280 reads. It has two joins and keeps only
     * adjustments with status FINALIZADO, of the model's branch, and dated between the model's
     * initial and final dates, both ends inclusive.
     */
    private USelect getUSelectAjusteEstoque() {
        final USelect uSelect = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(""));
        uSelect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL("", "", XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") }));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") }));
        uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, StatusAjusteEstoque.FINALIZADO.getId().intValue()));
        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, this.getModel().getFilial().getId()));
        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, this.getModel().getDataInicial()));
        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, this.getModel().getDataFinal()));
        return uSelect;
    }

    /**
     * Reads disassembly rows of the branch that fall within the period and builds K210 records,
     * each with its K215 destination items. The window spans whole days, from midnight on the
     * initial date to 23:59:59 on the final date.
     */
    private void gerarDesmontagem() throws UnicoMensagemUsuarioException {
        final LocalDate dataInicial = this.getModel().getDataInicial();
        final LocalDate dataFinal = this.getModel().getDataFinal();
        final LocalDateTime inicio = DataHoraFactory.of(dataInicial.getYear(), dataInicial.getMonthValue(), dataInicial.getDayOfMonth(), 0, 0, 0);
        final LocalDateTime fim = DataHoraFactory.of(dataFinal.getYear(), dataFinal.getMonthValue(), dataFinal.getDayOfMonth(), 23, 59, 59);
        final Sql sql = new Sql(this.getUSelectDesmontagem(inicio, fim));
        sql.executaQuery();
        while (sql.next()) {
            final LocalDate dataEmissao = sql.getDate("");
            final LocalDate dataConclusao = sql.getDate("");
            final BigDecimal quantidadeDesmontada = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
            final String codigoIdentificacaoOS = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
            final Long idProduto = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
            final String codigoItemOrigem = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
            // K210 records are keyed by the service-order code behind a fixed prefix, so all rows
            // of one order merge into a single record.
            final String hashRegistroK210 = XorStringDecoderB.decryptWithFixedKey("") + codigoIdentificacaoOS;
            RegistroK210 registroK210 = this.getModel().getRegistrosK210().get(hashRegistroK210);
            // Only the first row of an order sets the origin item, the dates and the origin
            // quantity. Later rows of the same order leave these values unchanged and add only
            // destination items.
            if (null == registroK210) {
                registroK210 = new RegistroK210();
                registroK210.setCodigoItemOrigem(codigoItemOrigem);
                registroK210.setCodigoIdentificacaoOS(codigoIdentificacaoOS);
                registroK210.setDataInicial(dataEmissao);
                registroK210.setDataFinal(dataConclusao);
                registroK210.setQuantidadeOrigem(quantidadeDesmontada);
                this.getModel().getRegistrosK210().put(hashRegistroK210, registroK210);
                this.getGeradorSpedFiscal().processarProdutos(idProduto);
            }

            // Destination items are keyed by their product id within their K210, and each new one
            // registers its product.
            final String hashRegistroK215 = sql.getLong(XorStringDecoderB.decryptWithFixedKey("")).toString();
            RegistroK215 registroK215 = registroK210.getRegistrosK215().get(hashRegistroK215);
            if (null == registroK215) {
                registroK215 = new RegistroK215();
                registroK215.setCodigoItemDestino(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
                registroK210.getRegistrosK215().put(hashRegistroK215, registroK215);
                this.getGeradorSpedFiscal().processarProdutos(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
            }
            // Quantities of repeated rows for the same destination product are summed. For
            // example, two rows of 3 and 4 give a K215 total of 7.
            registroK215.somaQuantidadeDestido(sql.getBigDecimal(""));
        }
        sql.close();
    }

    /**
     * Reads production orders of the branch for the period into K230 records. For each row it then
     * reads stock movements into K235 consumption entries, drops the entries that fail the checks,
     * and, when allowed, registers their products.
     */
    private void gerarRegistroProducao() throws UnicoMensagemUsuarioException {
        // True when the period starts on or after a fixed cutoff date.
        final boolean geraBlocoK200And210Filial = (0 <= this.getModel().getDataInicial().compareTo(DataHoraFactory.of(2023, 1, 1)));
        // Consumption products are registered and typed in the full block K mode, and also for any
        // period that starts before the cutoff, whatever the mode.
        final boolean geraRegistroK235 = (TipoBlocoK.COMPLETO.equals(this.getModel().getTipoBlocoK()) || !geraBlocoK200And210Filial);
        final LocalDate dataInicial = this.getModel().getDataInicial();
        final LocalDate dataFinal = this.getModel().getDataFinal();

        // Whole-day window at minute precision, from 00:00 on the initial date to 23:59 on the
        // final date.
        final LocalDateTime inicio = DataHoraFactory.of(dataInicial.getYear(), dataInicial.getMonthValue(), dataInicial.getDayOfMonth(), 0, 0);
        final LocalDateTime fim = DataHoraFactory.of(dataFinal.getYear(), dataFinal.getMonthValue(), dataFinal.getDayOfMonth(), 23, 59);

        final Sql sql = new Sql(this.getUSelectRegistroProducao(inicio, fim));
        sql.executaQuery();
        while (sql.next()) {
            final LocalDate dataEmissao = sql.getDate(XorStringDecoderB.decryptWithFixedKey(""));
            final LocalDate dataConclusao = sql.getDate(XorStringDecoderB.decryptWithFixedKey(""));
            // An order without a conclusion date is treated as concluded on its emission date, and
            // this date is also used as the exit date of its K235 entries.
            final LocalDate dataConclusaoProducao = (null != dataConclusao ? dataConclusao : dataEmissao);
            final Long idProduto = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
            final String idOrdemProducao = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
            final String codigoProduzido = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
            // Order id and produced item code identify one K230 record, so several rows of the
            // same order and item add to one production quantity.
            final String hashKeyProduzido = idOrdemProducao + "" + codigoProduzido;
            RegistroK230 registroK230 = this.getModel().getRegistrosK230().get(hashKeyProduzido);
            if (null == registroK230) {
                registroK230 = new RegistroK230();
                registroK230.setCodigoItemProduzido(codigoProduzido);
                registroK230.setCodigoOrdemProducao(idOrdemProducao);
                // The production start date is read only from the row that creates the record.
                registroK230.setDataInicioProducao(sql.getDate(XorStringDecoderB.decryptWithFixedKey("")));
                registroK230.setDataConclusaoProducao(dataConclusaoProducao);
                this.getModel().getRegistrosK230().put(hashKeyProduzido, registroK230);
                this.getGeradorSpedFiscal().processarProdutos(idProduto);
                // Reads the 0200 record that processarProdutos has just registered, so these two
                // steps must stay in this order for the lookup to find it.
                final Registro0200 registro0200Produzido = this.getModel().getRegistros0200().get(idProduto);
                registroK230.setTipoProduto(registro0200Produzido.getTipoProduto());
                // The bill of materials is expanded only when 0210 output is enabled and the
                // product's 0200 record has no components yet. A product already expanded for an
                // earlier order is therefore not expanded again.
                if (this.getModel().isGerar0210() && Util.listNullOrEmpty(registro0200Produzido.getItensFichaTecnica())) {
                    final List<FichaTecnicaProduto> itens = FichaTecnicaProdutoCommonRN.getInstance().buscarListaPorIdProduto(idProduto, this.getModel().getFilial().getId(), false);
                    // The integer flag read here is passed as seTFichaPadraoAtiva, and only a
                    // value of 1 turns it on. The expansion starts with a multiplier of one.
                    this.gerarFichaTecnicaProtuto(registro0200Produzido, BigDecimal.ONE, 1 == sql.getInt(XorStringDecoderB.decryptWithFixedKey("")), itens);
                }
            }
            // When the first quantity column is null or zero, a second column is used for the
            // produced quantity.
            BigDecimal qtdeProducao = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
            if (Util.bigDecimalNullOrZero(qtdeProducao)) {
                qtdeProducao = sql.getBigDecimal("");
            }
            registroK230.somaQuantidadeProduto(qtdeProducao);
            // A separate query runs for each production row, with values taken from that row. It
            // is closed only after its entries have been checked and registered.
            final Sql sql2 = new Sql(GeradorSpedFiscalBlocoK.this.getUSelectMovimentoEstoque(sql.getLong(""), sql.getLong(XorStringDecoderB.decryptWithFixedKey(""))));
            sql2.executaQuery();
            while (sql2.next()) {
                // Consumption entries are keyed by product id inside their K230, so movements of
                // the same input product add to one K235.
                final String hashKey = sql2.getLong(XorStringDecoderB.decryptWithFixedKey("")).toString();
                RegistroK235 registroK235 = registroK230.getRegistrosK235().get(hashKey);
                if (null == registroK235) {
                    registroK235 = new RegistroK235();
                    registroK235.setCodigoItem(sql2.getString(XorStringDecoderB.decryptWithFixedKey("")));
                    registroK235.setDataSaida(dataConclusaoProducao);
                    registroK235.setIdProduto(sql2.getLong(XorStringDecoderB.decryptWithFixedKey("")));
                    // Substituted-input data is read only when the period ends before a second
                    // cutoff date. For later periods these fields stay unset.
                    if (this.getModel().getDataFinal().compareTo(DataHoraFactory.of(2022, 1, 1)) < 0) {
                        final Long idProdutoSubstituido = sql2.getLong(XorStringDecoderB.decryptWithFixedKey(""));
                        if (!Util.longNullOuZero(idProdutoSubstituido)) {
                            registroK235.setIdInsumoSubstituido(idProdutoSubstituido);
                            registroK235.setCodigoInsumoSubstituido(sql2.getString(XorStringDecoderB.decryptWithFixedKey("")));
                        }
                    }
                    registroK230.getRegistrosK235().put(hashKey, registroK235);
                }
                // Consumption per movement is the first quantity minus the second. For example, 10
                // and 3 add 7 to the entry. A movement whose second value is larger reduces the
                // running total.
                final BigDecimal qtdeConsumida = sql2.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")).subtract(sql2.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
                registroK235.setQuantidadeConsumida(registroK235.getQuantidadeConsumida().add(qtdeConsumida));
            }

            // Validando o K235
            for (final Iterator<String> iterator = registroK230.getRegistrosK235().keySet().iterator(); iterator.hasNext();) {
                final String hashKey = iterator.next();
                final RegistroK235 registroK235 = registroK230.getRegistrosK235().get(hashKey);
                final BigDecimal qtdeConsumo = registroK235.getQuantidadeConsumida();
                // An entry is removed when its total is null or zero, or when it is negative and
                // its item is the item being produced. A negative total for any other input is
                // kept.
                if (Util.bigDecimalNullOrZero(qtdeConsumo) || (qtdeConsumo.compareTo(BigDecimal.ZERO) < 0 && registroK235.getCodigoItem().equals(registroK230.getCodigoItemProduzido()))) {
                    iterator.remove();
                }
            }

            // Removal above happens in every mode. This flag only decides whether the remaining
            // entries get their product type and whether their products, including any substituted
            // input, are registered.
            if (geraRegistroK235) {
                for (final Map.Entry<String, RegistroK235> registroK235KeySet : registroK230.getRegistrosK235().entrySet()) {
                    final Registro0200 registro0200 = this.getGeradorSpedFiscal().processarProdutos(registroK235KeySet.getValue().getIdProduto());
                    registroK235KeySet.getValue().setTipoProduto(registro0200.getTipoProduto());
                    if (!Util.longNullOuZero(registroK235KeySet.getValue().getIdInsumoSubstituido())) {
                        this.getGeradorSpedFiscal().processarProdutos(registroK235KeySet.getValue().getIdInsumoSubstituido());
                    }
                }
            }
            sql2.close();
        }
        sql.close();

    }

    /**
     * Expands a bill of materials into 0210 components of the produced item. When
     * seTFichaPadraoAtiva is set and a component has its own bill, the method recurses into it
     * with the multiplier scaled by the component quantity. Otherwise the component is emitted as
     * a 0210 item. Leaf quantities are therefore products of the quantities along their path.
     */
    private void gerarFichaTecnicaProtuto(final Registro0200 registro0200Produzido, final BigDecimal multiplicador, final boolean seTFichaPadraoAtiva, final List<FichaTecnicaProduto> itens) throws UnicoMensagemUsuarioException {
        for (final FichaTecnicaProduto item : itens) {
            final List<FichaTecnicaProduto> subItens = FichaTecnicaProdutoCommonRN.getInstance().buscarListaPorIdProduto(item.getIdProduto(), this.getModel().getFilial().getId(), false);
            // With seTFichaPadraoAtiva off, every direct component is emitted, even one that has
            // its own bill.
            if (seTFichaPadraoAtiva && !Util.listNullOrEmpty(subItens)) {
                this.gerarFichaTecnicaProtuto(registro0200Produzido, item.getQuantidade().multiply(multiplicador), true, subItens);
            } else {
                final Registro0210 registro0210Consumido = new Registro0210();
                registro0210Consumido.setCodigoProdutoComponente(item.getCodigoProduto());
                registro0200Produzido.getItensFichaTecnica().add(registro0210Consumido);
                // Example: component quantity 2 with multiplier 3 gives 6, and a parent standard
                // quantity of 4 turns it into 1.5. The division keeps 10 decimal places with
                // HALF_EVEN rounding and is skipped when the standard quantity is null or zero.
                BigDecimal qtdeConsumo = item.getQuantidade().multiply(multiplicador);
                if (!Util.bigDecimalNullOrZero(item.getQuantidadePadraoProdutoPai())) {
                    qtdeConsumo = qtdeConsumo.divide(item.getQuantidadePadraoProdutoPai(), 10, RoundingMode.HALF_EVEN);
                }
                registro0210Consumido.setQuantidade(qtdeConsumo);
                registro0210Consumido.setPerda(item.getPercentualPerda());
                // Each emitted component is registered, so its 0200 record exists alongside the
                // 0210 item that points to it.
                this.getGeradorSpedFiscal().processarProdutos(item.getIdProduto());
            }
        }
    }

    /**
     * Query for the stock movements that gerarRegistroProducao turns into K235 entries. It is
     * limited to four movement codes, the given produced product and the given branch, and it
     * joins three references.
     */
    private USelect getUSelectMovimentoEstoque(final Long idProdutoProduzido, final Long idFilial) {
        final USelect uSelect = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        uSelect.add(new ColunaSQL(""));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") }));
        uSelect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") }));
        uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, 13, 14, 15, 16));
        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idProdutoProduzido));
        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFilial));
        return uSelect;
    }

    /**
     * Query for disassembly rows of the model's branch whose date falls inside the given window,
     * limited to the status StatusDesmontagem.ABERTO.
     */
    private USelect getUSelectDesmontagem(final LocalDateTime inicio, final LocalDateTime fim) {
        final USelect uSelect = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(""));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL("", "", XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") }));
        uSelect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, this.getModel().getFilial().getId()));
        uSelect.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, inicio));
        uSelect.add(new Condicao("", Operador.MENOR_IGUAL_QUE, fim));
        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, StatusDesmontagem.ABERTO.getId().intValue()));
        return uSelect;
    }

    /**
     * Query for production orders of the model's branch. It includes a correlated subquery as an
     * extra column, which gerarRegistroProducao reads as the integer flag for bill-of-materials
     * expansion.
     */
    private USelect getUSelectRegistroProducao(final LocalDateTime inicio, final LocalDateTime fim) {
        final USelect uSelect = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        uSelect.add(new ColunaSQL(""));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(""));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        // The subquery is tied to the outer row by a condition compared against the outer
        // reference.
        final USelect tipoProducao = new USelect(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        tipoProducao.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        tipoProducao.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        tipoProducao.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
        // @formatter:off
        uSelect.add(new ColunaSQL(tipoProducao));
        uSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, this.getModel().getFilial().getId()));

        // An order qualifies either when one date is inside the window and the column tested in
        // the first group is null, or when a second date is inside the window. The explicit
        // parentheses keep the OR from binding to the branch condition.
        uSelect.add(new Condicao(OperadorLogico.E));
        uSelect.add(new Condicao(Separador.ABRE_PARENTESIS));
            uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, inicio));
            uSelect.add(new Condicao(OperadorLogico.E));
            uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, fim));
            uSelect.add(new Condicao(OperadorLogico.E));
            uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL));
        uSelect.add(new Condicao(Separador.FECHA_PARENTESIS));
        // The second group does not repeat the null test, so orders found through the second date
        // are selected whatever that column holds.
        uSelect.add(new Condicao(OperadorLogico.OU));
        uSelect.add(new Condicao(Separador.ABRE_PARENTESIS));
            uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, inicio));
            uSelect.add(new Condicao(OperadorLogico.E));
            uSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, fim));
        uSelect.add(new Condicao(Separador.FECHA_PARENTESIS));
        //@formatter:on
        return uSelect;
    }

}
