/*
 * Business rules for registered parties such as clients, suppliers, carriers, sellers, drivers and
 * card acquirers, built on EntidadeCommonRN with an EntidadeDAO behind it. Most lookups pass
 * straight to the DAO through getDao(). The larger methods do several jobs: they shape grid
 * columns and queries, create parties from NF-e and CT-e data, merge purchase and billing figures
 * from invoices and coupons, send templated e-mails, apply bulk edits with credit-limit checks,
 * and create or update clients for the POS. Every creation from fiscal data follows the same path:
 * a unique code, then names cut to the domain size, then IE and contributor type, then trimmed
 * address fields, then city, state and country resolved from the CEP or from IBGE and UF codes.
 * Callers and several methods reach the shared pooled object through getInstance() rather than
 * building their own.
 */
package br.telnerio.commons.modulo.entidade.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.CTeDistribuicaoInterface;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.EnderecoEmitenteCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DestinatarioNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.EmitenteNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.TransportadoraNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.VeiculoTransportadoraNFE;
import br.telnerio.commons.core.documentosfiscais.util.Contribuinte;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.licenca.ProdutoLicenca;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.SessaoComanda;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.ColunaSQLBuscarValorListener;
import br.telnerio.commons.core.sql.DicionarioDados;
import br.telnerio.commons.core.sql.SGBDManager;
import br.telnerio.commons.core.sql.model.Coluna;
import br.telnerio.commons.core.sql.model.Dominio;
import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.core.sql.model.TipoDadoBase;
import br.telnerio.commons.core.sql.usql.Caso;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Constante;
import br.telnerio.commons.core.sql.usql.Escolha;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.CopiarValoresListener;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Email;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cep;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.ClassificacaoCliente;
import br.telnerio.commons.domain.pojo.ContatoEntidade;
import br.telnerio.commons.domain.pojo.DataValorCompraCliente;
import br.telnerio.commons.domain.pojo.Endereco;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.EntidadeAlteracaoEmMassa;
import br.telnerio.commons.domain.pojo.EntidadeDependente;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.LimiteCreditoEntidade;
import br.telnerio.commons.domain.pojo.Pais;
import br.telnerio.commons.domain.pojo.PojoDetailList;
import br.telnerio.commons.domain.pojo.TipoHistoricoContato;
import br.telnerio.commons.domain.pojo.entidade.LimiteCreditoHistorico;
import br.telnerio.commons.domain.pojo.enuns.GrauParentesco;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoEmailEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.TipoRetornoDataValorCompraCliente;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoContribuinte;
import br.telnerio.commons.domain.pojo.financeiro.OperadoraConciflex;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.domain.pojo.generico.TextoGenerico;
import br.telnerio.commons.domain.pojo.generico.VariavelTextoGenerico;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.vendas.PromocaoEntidade;
import br.telnerio.commons.domain.regranegocio.EntidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.domain.regranegocio.OperacaoCommonRN;
import br.telnerio.commons.domain.regranegocio.PautaPreco;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.cadastros.regranegocio.CepRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.PaisRN;
import br.telnerio.commons.modulo.entidade.dao.EntidadeDAO;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.integracao.integracaoaccera.pojo.ClienteAccera;
import br.telnerio.commons.modulo.integracao.integracaomercafacil.util.EntidadeAuxMercaFacil;
import br.telnerio.commons.modulo.telnerio.regranegocio.ClassificacaoClienteRN;
import br.telnerio.commons.modulo.notafiscal.nfe.NotificacaoNotaFiscalCliente;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.pdv.promocaoscanntech.upload.ClienteScanntechDTO;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.r2d2rest.pojo.ClienteREST;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import evlarix.pojo.EntidadeResumida;
import evlarix.unipluspos.GarcomMobilePos;

import unico.importacao.TabelaEntidade;

import evdemex.pojo.GarconRest;

import unnamed.XorStringDecoderB;

/**
 * Holds no fields of its own, so all state lives in the DAO and in the pooled instance that
 * getInstance returns.
 */
public class EntidadeRN extends EntidadeCommonRN {

    /**
     * The DAO passed here is what getDao() later casts back to EntidadeDAO, so both must keep
     * using the same DAO type.
     */
    public EntidadeRN() {
        super(new EntidadeDAO());
    }

    public Entidade buscarPorTelefone(String telefone) {
        return getDao().buscarPorTelefone(telefone);
    }

    public Entidade buscarPorCodigoVendedorMercos(String codigo) {
        return getDao().buscarPorCodigoVendedorMercos(codigo);
    }

    public Entidade buscarPorEmail(String email) {
        return getDao().buscarPorEmail(email);
    }

    /**
     * Same e-mail lookup as the single-argument form, narrowed by the DAO to one kind of party.
     */
    public Entidade buscarPorEmail(String email, TipoEntidade tipoEntidade) {
        return getDao().buscarPorEmail(email, tipoEntidade);
    }

    /**
     * Wraps the DAO's combo query in a UnicoComboboxControler so a screen can bind it directly.
     */
    public UnicoComboboxControler getSelectCombo(TipoEntidade tipoEntidade) {
        return new UnicoComboboxControler(getDao().getSelectCombo(tipoEntidade));
    }

    /**
     * Returns extra grid columns for the customizable party grid. Each one is marked virtual, so
     * it is not read straight from a table column. Three are always present (numeric, date,
     * numeric), then an optional price-list column, then a three-character text column, then an
     * accounting column for suppliers only. The list is rebuilt on every call, so callers may
     * change it freely.
     */
    public List<Coluna> getColunaGridCustomozaveisWW(TipoEntidade tipoEntidade) {
        List<Coluna> lista = new ArrayList<Coluna>();

        // A virtual column has no backing table value, so its content must be supplied by other
        // grid logic rather than by the SELECT.
        Coluna colunaTP = new Coluna(XorStringDecoderB.decryptWithFixedKey(""), TipoDadoBase.NUMERIC, XorStringDecoderB.decryptWithFixedKey(""));
        colunaTP.setVirtual(true);
        lista.add(colunaTP);

        Coluna colunaDUC = new Coluna(XorStringDecoderB.decryptWithFixedKey(""), TipoDadoBase.DATE, XorStringDecoderB.decryptWithFixedKey(""));
        colunaDUC.setVirtual(true);
        lista.add(colunaDUC);

        Coluna colunaVUC = new Coluna(XorStringDecoderB.decryptWithFixedKey(""), TipoDadoBase.NUMERIC, XorStringDecoderB.decryptWithFixedKey(""));
        colunaVUC.setVirtual(true);
        lista.add(colunaVUC);

        // The price-list column exists only while the PAUTA_PRECO_CADASTRO feature is active, so
        // grids built with the feature off never show it.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
            Coluna colunaPA = new Coluna(XorStringDecoderB.decryptWithFixedKey(""), TipoDadoBase.CHARACTER_VARYING, XorStringDecoderB.decryptWithFixedKey(""));
            colunaVUC.setVirtual(true);
            lista.add(colunaPA);
        }

        // Builder form of the same pattern: a varchar column of size 3 made virtual in one chained
        // expression.
        lista.add(Coluna.varChar(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 3).virtual().get());

        // tipoEntidade must not be null, because equals is called on it.
        if (tipoEntidade.equals(TipoEntidade.FORNECEDOR)) {
            // Any one of the three accounting-related features is enough to add the accounting
            // code column.
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.INTEGRACAO_COM_CONTABILIDADE) || FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SPED_CONTRIBUICOES_CONTA_CONTABIL) || FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SPED_FISCAL_CONTA_CONTABIL)) {
                Coluna colunaCCC = new Coluna(XorStringDecoderB.decryptWithFixedKey(""), TipoDadoBase.TEXT, XorStringDecoderB.decryptWithFixedKey(""));
                colunaCCC.setVirtual(true);
                // The accounting column is also marked configurable, unlike the other virtual
                // columns in this list.
                colunaCCC.setConfiguravel(true);
                lista.add(colunaCCC);
            }
        }
        return lista;
    }

    /**
     * Hook the grid engine calls once per column. Columns are matched by name, ignoring case, and
     * the first matching branch returns, so the order of the checks matters when names overlap.
     * Matched columns get a listener that computes the cell row by row, or are swapped for a new
     * expression. Unmatched columns come back unchanged.
     */
    @Override
    public ColunaSQL atualizaColunaSQLGrid(final Sessao sessao, final ColunaSQL colunaSQL) {
        if (colunaSQL.getNome().equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))) {
            colunaSQL.setClasseValor(String.class);
            // The listener runs for each displayed or exported row and receives that row's column
            // list and id values. It resolves the supplier accounting code on demand instead of
            // joining it in SQL.
            colunaSQL.setColunaSQLBuscarValorListener(new ColunaSQLBuscarValorListener<String>() {
                @Override
                public String getValor(List<ColunaSQL> listaGridColuna, Object[] idValores, boolean exportacaoExcel) {
                    // Se a coluna consultada tiver valor, deixa em branco
                    Object ultimoFornecedor = getValorPorIDColuna(XorStringDecoderB.decryptWithFixedKey(""), listaGridColuna, idValores, exportacaoExcel);
                    // A non-null, non-empty value in the other column leaves this cell blank
                    // (null). The lookup only happens when that column is empty.
                    if (ultimoFornecedor != null && !ultimoFornecedor.toString().isEmpty()) {
                        return null;
                    }
                    // Senão, pega o código de EntidadeContaContabil
                    Long idEntidade = (Long) getValorPorIDColuna("", listaGridColuna, idValores, exportacaoExcel);
                    // sessao is captured from the enclosing call, so the company of the filial
                    // that built the grid is the one used for every row later.
                    return EntidadeContaContabilRN.getInstance().buscaCodigoContabilEntidade(idEntidade, sessao.getFilial().getIdEmpresa(), TipoEntidade.FORNECEDOR);

                }
            });
            return colunaSQL;
        }

        if (colunaSQL.getNome().equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))) {
            // BigDecimal cell filled with the value of the client's most recent purchase, merged
            // from invoices and coupons by buscarDataValorCompraCliente.
            colunaSQL.setClasseValor(BigDecimal.class);
            colunaSQL.setColunaSQLBuscarValorListener(new ColunaSQLBuscarValorListener<BigDecimal>() {
                @Override
                public BigDecimal getValor(List<ColunaSQL> listaGridColuna, Object[] idValores, boolean exportacaoExcel) {
                    // Se a coluna consultada tiver valor, deixa em branco
                    Object ultimoFornecedor = getValorPorIDColuna(XorStringDecoderB.decryptWithFixedKey(""), listaGridColuna, idValores, exportacaoExcel);
                    if (ultimoFornecedor != null && !ultimoFornecedor.toString().isEmpty()) {
                        return null;
                    }
                    Long idEntidade = (Long) getValorPorIDColuna("", listaGridColuna, idValores, exportacaoExcel);
                    return buscarDataValorCompraCliente(idEntidade, TipoRetornoDataValorCompraCliente.VALOR_ULTIMA_COMPRA);
                }
            });
            return colunaSQL;
        }

        if (colunaSQL.getNome().equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))) {
            // Same blank rule as the other listeners, but this one returns the value of the first
            // purchase.
            colunaSQL.setClasseValor(BigDecimal.class);
            colunaSQL.setColunaSQLBuscarValorListener(new ColunaSQLBuscarValorListener<BigDecimal>() {
                @Override
                public BigDecimal getValor(List<ColunaSQL> listaGridColuna, Object[] idValores, boolean exportacaoExcel) {
                    // Se a coluna consultada tiver valor, deixa em branco
                    Object ultimoFornecedor = getValorPorIDColuna(XorStringDecoderB.decryptWithFixedKey(""), listaGridColuna, idValores, exportacaoExcel);
                    if (ultimoFornecedor != null && !ultimoFornecedor.toString().isEmpty()) {
                        return null;
                    }
                    Long idEntidade = (Long) getValorPorIDColuna("", listaGridColuna, idValores, exportacaoExcel);
                    return buscarDataValorCompraCliente(idEntidade, TipoRetornoDataValorCompraCliente.VALOR_PRIMEIRA_COMPRA);
                }
            });
            return colunaSQL;
        }


        if (colunaSQL.getNome().equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))) {
            // Date cells: the helper returns a LocalDate, which localDate2Date converts into the
            // java.util.Date the grid expects.
            colunaSQL.setClasseValor(Date.class);
            colunaSQL.setColunaSQLBuscarValorListener(new ColunaSQLBuscarValorListener<Date>() {
                @Override
                public Date getValor(List<ColunaSQL> listaGridColuna, Object[] idValores, boolean exportacaoExcel) {
                    // Se a coluna consultada tiver valor, deixa em branco
                    Object ultimoFornecedor = getValorPorIDColuna(XorStringDecoderB.decryptWithFixedKey(""), listaGridColuna, idValores, exportacaoExcel);
                    if (ultimoFornecedor != null && !ultimoFornecedor.toString().isEmpty()) {
                        return null;
                    }
                    Long idEntidade = (Long) getValorPorIDColuna("", listaGridColuna, idValores, exportacaoExcel);
                    return DataHoraFactory.localDate2Date(buscarDataValorCompraCliente(idEntidade, TipoRetornoDataValorCompraCliente.DATA_PRIMEIRA_COMPRA));
                }
            });
            return colunaSQL;
        }

        if (colunaSQL.getNome().equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))) {
            // Last-purchase date cell. It reuses the same blank-if-other-column-filled rule and
            // takes the date of the latest purchase across invoices and coupons.
            colunaSQL.setColunaSQLBuscarValorListener(new ColunaSQLBuscarValorListener<Date>() {
                @Override
                public Date getValor(List<ColunaSQL> listaGridColuna, Object[] idValores, boolean exportacaoExcel) {
                    // Se a coluna consultada tiver valor, deixa em branco
                    Object ultimoFornecedor = getValorPorIDColuna(XorStringDecoderB.decryptWithFixedKey(""), listaGridColuna, idValores, exportacaoExcel);
                    if (ultimoFornecedor != null && !ultimoFornecedor.toString().isEmpty()) {
                        return null;
                    }
                    Long idEntidade = (Long) getValorPorIDColuna("", listaGridColuna, idValores, exportacaoExcel);
                    return DataHoraFactory.localDate2Date(buscarDataValorCompraCliente(idEntidade, TipoRetornoDataValorCompraCliente.DATA_ULTIMA_COMPRA));
                }
            });
            return colunaSQL;
        }

        if (colunaSQL.getNome().equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))) {
            // Builds a CASE expression that yields one constant when the tested column differs
            // from the given value and another constant otherwise.
            Escolha escolha = new Escolha(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, ""), new Constante(XorStringDecoderB.decryptWithFixedKey(""))), new Constante(XorStringDecoderB.decryptWithFixedKey("")));
            // This branch returns a new ColunaSQL instead of changing the one passed in, so
            // callers must always use the returned object. The width is 50.
            return new ColunaSQL(escolha, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 50, true, false);
        }

        // Only plain code columns are changed here, found by name or alias. Columns with foreign
        // keys are skipped, so joined codes keep their own setup.
        if (((colunaSQL.getNome().equalsIgnoreCase("")) || (colunaSQL.getAlias().equalsIgnoreCase("")))
                && colunaSQL.getChavesEstrangeiras().length == 0) {

            // If any party code holds letters, the column stays text. Otherwise it is wrapped in
            // TO_NUMBER and typed Long, so sorting is numeric: 9 comes before 10, where text order
            // would put "10" first.
            if (getDao().codigoEntidadeContemAlfanumerico()) {
                colunaSQL.setFuncao(null);
                colunaSQL.setParametrosFuncao(null);
            } else {
                colunaSQL.setFuncao(Funcao.TO_NUMBER);
                colunaSQL.setParametrosFuncao(new Object[]{""});
                colunaSQL.setClasseValor(Long.class);
            }
            return colunaSQL;
        }

        return colunaSQL;
    }

    /*
     * Método que busca a data ou o valor da primeira ou da última compra do cliente
     * */
    public <T extends Comparable> T buscarDataValorCompraCliente(Long idEntidade, TipoRetornoDataValorCompraCliente tipoRetorno) {

        // A null id skips both lookups and falls through to the final null return.
        if (idEntidade != null) {

            /* Verificando data e valor das NFs do cliente */
            DataValorCompraCliente clienteComNF = NotaFiscalCommonRN.getInstance().buscarDataValorCompraCliente(idEntidade, tipoRetorno);

            /* Verificando data e valor dos cupons do cliente */
            String cpf = (String) buscarValoresPorID(idEntidade, "").getOrDefault("", "");
            // Coupons are matched by the document number read from the party row, not by id. The
            // map default gives a string even when the key is missing.
            DataValorCompraCliente clienteComCupom = OperacaoCommonRN.getInstance().buscarDataValorCompraCliente(cpf, tipoRetorno);

            /* Se ambos nulos, retorna nulo */
            if (!(clienteComNF.getValorCompra() == null && clienteComCupom.getValorCompra() == null)) {

                /* Caso o cliente seja nulo na nota, retorna do cupom */
                if (clienteComNF.getValorCompra() == null && clienteComCupom.getValorCompra() != null) {
                    // Only coupons carry data, so the coupon datum is returned. getValorCompra
                    // holds either a date or a value, depending on tipoRetorno.
                    return formataValorDataValorCompraCliente(clienteComCupom.getValorCompra());
                }

                /* Caso o cliente seja nulo no cupom, retorna da nota */
                if (clienteComNF.getValorCompra() != null && clienteComCupom.getValorCompra() == null) {
                    // Only invoices carry data, so the invoice datum is returned.
                    return formataValorDataValorCompraCliente(clienteComNF.getValorCompra());
                }

                /* Ambos com valor, compara as datas */
                if (clienteComNF.getValorCompra() != null && clienteComCupom.getValorCompra() != null) {

                    /* Se buscar a primeira compra, retorna o valor da compra mais antiga entre NF e cupom */
                    if (tipoRetorno == TipoRetornoDataValorCompraCliente.DATA_PRIMEIRA_COMPRA || tipoRetorno == TipoRetornoDataValorCompraCliente.VALOR_PRIMEIRA_COMPRA) {
                        // For "first" requests, the earlier of the two dates wins, and a tie picks
                        // the coupon. Example: invoice on day 10 and coupon on day 20 returns the
                        // invoice datum. For "last" requests the next statement inverts this: an
                        // invoice earlier than the coupon yields the coupon, and a tie yields the
                        // invoice.
                        return formataValorDataValorCompraCliente(
                                clienteComNF.getDataCompra().compareTo(clienteComCupom.getDataCompra()) < 0 ? clienteComNF.getValorCompra() : clienteComCupom.getValorCompra()
                        );
                    }

                    /* Senão retorna o valor da compra mais recente entre NF e cupom */
                    return formataValorDataValorCompraCliente(
                            clienteComNF.getDataCompra().compareTo(clienteComCupom.getDataCompra()) < 0 ? clienteComCupom.getValorCompra() : clienteComNF.getValorCompra()
                    );
                }
            }
        }
        // Reached when the id is null or neither source has a purchase. Both
        // DataValorCompraCliente results are assumed non-null above.
        return null;
    }

    /**
     * Unchecked cast to the caller's T. A LocalDateTime is cut to its LocalDate first. If T does
     * not match the real type, the ClassCastException only shows up where the caller uses the
     * result.
     */
    private <T extends Comparable> T formataValorDataValorCompraCliente(Object object) {
        // Data e hora é devolvida apenas como data
        if (object instanceof LocalDateTime) {
            return (T) ((LocalDateTime) object).toLocalDate();
        }
        return (T) object;
    }

    /**
     * Builds a four-column grid of waiters. The first column has width 0 and is hidden, and the
     * next three are visible. It also sets a default filter equal to 1, one default join and one
     * default sort.
     */
    public GridControler getGridGarcon(Sessao sessao) {
        List<ColunaSQL> colunas = new ArrayList<ColunaSQL>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 0, false));
        colunas.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 150, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 80, true));

        GridControler grid = new GridControler<>(sessao, this, colunas);

        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1));
        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        grid.addOrdemDefault(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));

        return grid;
    }

    /**
     * Builds the same four-column layout and default filter, join and sort shape as the waiter
     * grid, using its own configured names.
     */
    public GridControler getGridEntregador(Sessao sessao) {
        List<ColunaSQL> colunas = new ArrayList<ColunaSQL>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 0, false));
        colunas.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 150, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 80, true));

        GridControler grid = new GridControler<>(sessao, this, colunas);

        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1));
        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        grid.addOrdemDefault(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));

        return grid;
    }

    /**
     * Supplier grid for purchase analysis. It has five plain columns plus two columns computed by
     * correlated subqueries, so each supplier row carries one looked-up value from each subquery.
     */
    public GridControler getGridFornecedoresAnaliseCompra(Sessao sessao) {
        List<ColunaSQL> colunas = new ArrayList<ColunaSQL>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 0, false));
        colunas.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 150, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 150, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 80, true));

        // Subquery correlated to the outer row through IGUAL_REFERENCIA_EXTERNA. It sorts on two
        // keys with the flag set and takes LIMIT 1, so it returns a single value per supplier.
        USelect subSelectEDL = new USelect(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        subSelectEDL.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        subSelectEDL.add(new Referencia("", XorStringDecoderB.decryptWithFixedKey("")));
        subSelectEDL.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        subSelectEDL.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
        subSelectEDL.add(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));
        subSelectEDL.add(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));
        subSelectEDL.setLimit(1);

        USelect subSelectNNT = new USelect(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        subSelectNNT.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        subSelectNNT.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        subSelectNNT.add(new Referencia("", XorStringDecoderB.decryptWithFixedKey("")));
        subSelectNNT.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));

        // This subquery's column is a date shifted by a number of days (DATE_ADD_DAY) taken from
        // the configured fields. Like the first subquery, it is correlated and limited to one row.
        subSelectNNT.add(new ColunaSQL(Funcao.DATE_ADD_DAY, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        subSelectNNT.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
        subSelectNNT.add(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));
        subSelectNNT.add(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));
        subSelectNNT.setLimit(1);

        // Both subqueries become grid columns of width 100, shown after the plain columns.
        colunas.add(new ColunaSQL(subSelectEDL, XorStringDecoderB.decryptWithFixedKey(""), 100, true));
        colunas.add(new ColunaSQL(subSelectNNT, XorStringDecoderB.decryptWithFixedKey(""), 100, true));


        // This constructor also takes a configured name and a false flag, unlike the simpler grids
        // above.
        GridControler grid = new GridControler<>(sessao, this, colunas, XorStringDecoderB.decryptWithFixedKey(""), false);

        // Three default joins are needed because the plain and computed columns read from several
        // related tables.
        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));

        // Two default filters apply together: one flag must equal 1 and another must equal 0.
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1));
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0));
        grid.addOrdemDefault(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));

        return grid;
    }

    /**
     * Moves every client of one seller to another. Nothing happens when the new id is null or 0.
     * For each client, only the first representative slot that holds the old id is changed,
     * checked in the order 1, 2, 3. Example: slot 1 holding someone else and slot 2 holding the
     * old id changes slot 2 only.
     */
    public void transferiClientesVendedor(Sessao sessao, Long idVendedorAntigo, Long idVendedorNovo) throws UnicoMensagemUsuarioException {
        if (idVendedorNovo != null && idVendedorNovo != 0) {
            List<Entidade> lista = getInstance().buscarListaClientesPorVendedor(idVendedorAntigo);
            if (lista != null) {
                for (Entidade entidade : lista) {
                    // idVendedorAntigo must be non-null once the list has entries, since equals is
                    // called on it.
                    if (idVendedorAntigo.equals(entidade.getIdRepresentante())) {
                        entidade.setIdRepresentante(idVendedorNovo);
                    } else if (idVendedorAntigo.equals(entidade.getIdRepresentante2())) {
                        entidade.setIdRepresentante2(idVendedorNovo);
                    } else if (idVendedorAntigo.equals(entidade.getIdRepresentante3())) {
                        entidade.setIdRepresentante3(idVendedorNovo);
                    }
                    // alterar runs for every listed client, even when no slot matched. An
                    // exception from it ends the loop for the remaining clients.
                    getInstance().alterar(entidade, sessao);
                }
            }
        }
    }

    public boolean isCnpjCpfCadastrado(String cnpjCpf, String codigo) {
        return getDao().isCnpjCpfCadastrado(cnpjCpf, codigo);
    }

    public boolean isInscricaoEstadualCadastrado(String inscricaoEstadual, String estado) {
        return getDao().isInscricaoEstadualCadastrado(inscricaoEstadual, estado);
    }

    public boolean isEntidadeCadastrada(String cnpjCpf) {
        return getDao().isEntidadeCadastrada(cnpjCpf);
    }

    /**
     * Returns the shared instance kept by PoolRegraNegocio rather than a new object, so DAO setup
     * is not repeated per call.
     */
    public static EntidadeRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(EntidadeRN.class);
    }

    public Entidade buscarPorRazaoSocial(String razaoSocial) {
        return getDao().buscarPorRazaoSocial(razaoSocial);
    }

    public Entidade buscarPorNome(String nome) {
        return getDao().buscarPorNome(nome);
    }

    public List<Entidade> buscarListaClientesPorVendedor(Long idVendedor) {
        return getDao().buscarListaClientesPorVendedor(idVendedor);
    }

    public Entidade buscarPorCpfCnpj(String cpfCnpj) {
        return getDao().buscarPorCpfCnpj(cpfCnpj);
    }

    public Entidade buscarPorCodigoWooCommerce(Long cdCliente) {
        return getDao().buscarPorCodigoWooCommerce(cdCliente);
    }

    public Entidade buscarPorCodigoNuvemShop(Long cdCliente) {
        return getDao().buscarPorCodigoNuvemShop(cdCliente);
    }

    public Entidade buscarPorCpfCnpjAtivo(String cpfCnpj) {
        return getDao().buscarPorCpfCnpjAtivo(cpfCnpj);
    }

    /**
     * Varargs overload. It forwards the like flag and a fixed false for the DAO's extra flag.
     */
    public Entidade buscarPorCpfCnpj(String cpfCnpj, boolean usarLike, TipoEntidade... tiposEntidade) {
        return getDao().buscarPorCpfCnpj(cpfCnpj, usarLike, false, tiposEntidade);
    }

    /**
     * Creates and saves a party for an NF-e recipient that was not found, and returns the id from
     * incluir. The recipient's address, state and name must be non-null, because several fields
     * are read without checks. idTipoPessoa is stored as the client flag.
     */
    public Long cadastraDestinatarioNaoEncontradoXml(Sessao sessao, DestinatarioNFE destinatario, int idTipoPessoa) throws UnicoMensagemUsuarioException {
        int tamNomeEntidade = Dominio.NOME_ENTIDADE.getTamanho();
        Entidade entidade = new Entidade();
        // A recipient is treated as foreign when its state code equals a fixed code. That choice
        // drives both the document and the country lookups below.
        boolean exterior = destinatario.getEndereco().getEstado().equals(XorStringDecoderB.decryptWithFixedKey(""));

        entidade.setCodigo(getCodigoUnico(sessao));
        entidade.setCliente(idTipoPessoa);

        TipoPessoa tipoPessoa = null;
        String cpfCnpj = null;
        // Document priority: a foreign id (as FISICA) when the recipient is foreign, else a
        // formatted CNPJ (JURIDICA), else a formatted CPF (FISICA). With none of them, both the
        // document and the person type stay null.
        if (exterior) {
            tipoPessoa = TipoPessoa.FISICA;
            cpfCnpj = destinatario.getIdEstrangeiro();
        } else if (!Util.stringNullOrEmpty(destinatario.getCnpj())) {
            tipoPessoa = TipoPessoa.JURIDICA;
            cpfCnpj = Util.formataCpfCnpj(destinatario.getCnpj());
        } else if (!Util.stringNullOrEmpty(destinatario.getCpf())) {
            tipoPessoa = TipoPessoa.FISICA;
            cpfCnpj = Util.formataCpfCnpj(destinatario.getCpf());
        }
        entidade.setCnpjCpf(cpfCnpj);

        entidade.setTipoPessoa(tipoPessoa);

        String nome = destinatario.getNome();
        // Names longer than the domain size are cut. Example: a domain size of 60 and a
        // 75-character name keeps the first 60 characters. The same text fills both name and
        // company name.
        if (nome.length() > tamNomeEntidade) {
            nome = nome.substring(0, tamNomeEntidade);
        }
        entidade.setNome(nome);
        entidade.setRazaoSocial(nome);
        // The recipient's IE indicator is passed along, so the contributor type can come from it
        // rather than only from the IE text.
        setInscricaoEstadualTipoContribuinteNovaEntidade(entidade, destinatario.getInscricaoEstadual(), destinatario.getIndicadorIEDestinatario());
        String fone = destinatario.getEndereco().getFone();
        // The phone is stored only when it passes the blank checks. A fixed prefix is prepended
        // when the number does not already start with it.
        if (fone != null && !fone.trim().equals("") && !fone.trim().equals("")) {
            if (!fone.startsWith("")) {
                fone = new StringBuilder("").append(fone).toString();
            }
            entidade.setTelefone(fone);
        }

        Endereco endereco = new Endereco();
        String end = destinatario.getEndereco().getLogradouro();
        String numero = destinatario.getEndereco().getNumero();
        // The street number is cut to the size the data dictionary gives for the address table. If
        // the table or column is missing, the number is left as it came. Example: a size of 6
        // turns a 9-character number into its first 6.
        Tabela tabela = DicionarioDados.getInstance().getTabela(XorStringDecoderB.decryptWithFixedKey(""));
        if (tabela != null) {
            Coluna coluna = tabela.getColuna(XorStringDecoderB.decryptWithFixedKey(""));
            if (coluna != null && !Util.stringNullOrEmpty(numero)) {
                if (numero.length() > coluna.getTamanho()) {
                    numero = numero.substring(0, coluna.getTamanho());
                }
            }
        }
        // Street is capped at 60 characters and district at 50. Both are read without null checks.
        endereco.setEndereco((end.length() > 60) ? end.substring(0, 60) : end);
        endereco.setNumero(numero);
        String bairro = destinatario.getEndereco().getBairro();
        endereco.setBairro((bairro.length() > 50) ? bairro.substring(0, 50) : bairro);
        endereco.setCep(destinatario.getEndereco().getCep());

        Cep cep = null;
        // The CEP table is only queried when a CEP is present. Otherwise the IBGE/UF fallback
        // below is used.
        if (!Util.stringNullOrEmpty(destinatario.getEndereco().getCep())) {
            cep = new CepRN().buscarPorCep(sessao, destinatario.getEndereco().getCep());
        }

        // With a CEP hit, city and state come from the CEP and the country from the state. For one
        // specific state code, the country is confirmed through PaisRN before it is set.
        if (cep != null) {
            endereco.setIdCidade(cep.getIdCidade());
            endereco.setIdEstado(cep.getIdEstado());
            Estado estado = EstadoRN.getInstance().buscarPorId(cep.getIdEstado());
            if (estado != null) {
                endereco.setIdPais(estado.getIdPais());
                if (estado.getCodigo().equals(XorStringDecoderB.decryptWithFixedKey(""))) {

                    Pais pais = PaisRN.getInstance().buscarPorId(estado.getIdPais());
                    if (pais != null) {
                        endereco.setIdPais(pais.getId());
                    }
                }
            }
        } else {
            // Fallback when there is no CEP hit: the city comes from the IBGE code and the state
            // from the UF. When the state is not found, no country is set, even for foreign
            // recipients.
            Cidade cidade = CidadeRN.getInstance().buscarPorCodigoIBGE(destinatario.getEndereco().getCodigoCidade());
            if (cidade != null) {
                endereco.setIdCidade(cidade.getId());
            }
            Estado estado = EstadoRN.getInstance().buscarPorCodigo(destinatario.getEndereco().getEstado());
            if (estado != null) {
                endereco.setIdEstado(estado.getId());

                if (exterior) {
                    // Foreign recipients take the country from its BACEN code. Domestic ones
                    // inherit the state's country.
                    Pais pais = PaisRN.getInstance().buscarPorCodigoBacen(destinatario.getEndereco().getCodigoPais());
                    if (pais != null) {
                        endereco.setIdPais(pais.getId());
                    }
                } else {
                    endereco.setIdPais(estado.getIdPais());
                }
            }
        }
        entidade.setEndereco(endereco);
        // Saves through the pooled instance and returns the id produced by incluir.
        return getInstance().incluir(entidade, sessao);
    }

    /**
     * Converts an NF-e emitter into an unsaved party that the caller can save. Both the supplier
     * and client flags come from the arguments. Unlike the recipient path, the CEP lookup is done
     * every time, and the phone has its country part removed and a mask applied.
     */
    public Entidade emitenteNFE2Entidade(Sessao sessao, EmitenteNFE emitente, int idFornecedor, int idTipoPessoa) throws UnicoMensagemUsuarioException {
        Entidade entidade = new Entidade();
        entidade.setCodigo(getCodigoUnico(sessao));
        // Setando as flags de cliente e fornecedor
        entidade.setFornecedor(idFornecedor);
        entidade.setCliente(idTipoPessoa);

        int tamNomeEntidade = Dominio.NOME_ENTIDADE.getTamanho();
        String nome = emitente.getRazaoSocial();
        if (nome.length() > tamNomeEntidade) {
            nome = nome.substring(0, tamNomeEntidade);
        }
        entidade.setNome(nome);
        entidade.setRazaoSocial(nome);

        // CNPJ wins over CPF. With neither, the document and person type stay unset.
        if (!Util.stringNullOrEmpty(emitente.getCnpj())) {
            entidade.setCnpjCpf(Util.formataCpfCnpj(emitente.getCnpj()));
            entidade.setTipoPessoa(TipoPessoa.JURIDICA);
        } else if (!Util.stringNullOrEmpty(emitente.getCpf())) {
            entidade.setCnpjCpf(Util.formataCpfCnpj(emitente.getCpf()));
            entidade.setTipoPessoa(TipoPessoa.FISICA);
        }
        // No IE indicator exists for an emitter, so null is passed and the contributor type is
        // worked out from the IE alone.
        setInscricaoEstadualTipoContribuinteNovaEntidade(entidade, emitente.getInscricaoEstadual(), null);
        // removePaisTelefone strips a country part, and the formatted result goes through
        // formatarStringComVerificacao with a fixed mask.
        String fone = Util.removePaisTelefone(emitente.getEndereco().getFone());
        if (!Util.stringNullOrEmpty(fone)) {
            if (!fone.startsWith("")) {
                fone = new StringBuilder("").append(fone).toString();
            }
            entidade.setTelefone(Util.formatarStringComVerificacao(fone, XorStringDecoderB.decryptWithFixedKey("")));
        }

        Endereco endereco = new Endereco();
        String end = emitente.getEndereco().getLogradouro();
        String numero = emitente.getEndereco().getNumero();
        Tabela tabela = DicionarioDados.getInstance().getTabela(XorStringDecoderB.decryptWithFixedKey(""));
        if (tabela != null) {
            Coluna coluna = tabela.getColuna(XorStringDecoderB.decryptWithFixedKey(""));
            if (coluna != null && !Util.stringNullOrEmpty(numero)) {
                if (numero.length() > coluna.getTamanho()) {
                    numero = numero.substring(0, coluna.getTamanho());
                }
            }
        }
        // Street is capped at 60 characters and district at 50, the same as for recipients.
        endereco.setEndereco((end.length() > 60) ? end.substring(0, 60) : end);
        endereco.setNumero(numero);
        String bairro = emitente.getEndereco().getBairro();
        endereco.setBairro((bairro.length() > 50) ? bairro.substring(0, 50) : bairro);
        endereco.setCep(emitente.getEndereco().getCep());

        // Unlike the recipient method, this lookup runs even when the CEP is empty.
        Cep cep = new CepRN().buscarPorCep(sessao, emitente.getEndereco().getCep());
        if (cep != null) {
            endereco.setIdCidade(cep.getIdCidade());
            endereco.setIdEstado(cep.getIdEstado());
            Estado estado = EstadoRN.getInstance().buscarPorId(cep.getIdEstado());
            if (estado != null) {
                endereco.setIdPais(estado.getIdPais());
                if (estado.getCodigo().equals(XorStringDecoderB.decryptWithFixedKey(""))) {
                    Pais pais = PaisRN.getInstance().buscarPorId(estado.getIdPais());
                    if (pais != null) {
                        endereco.setIdPais(pais.getId());
                    }
                }
            }
        } else {
            Cidade cidade = CidadeRN.getInstance().buscarPorCodigoIBGE(emitente.getEndereco().getCodigoCidade());
            if (cidade != null) {
                endereco.setIdCidade(cidade.getId());
            }
            // The fallback also sets the state's country, then applies the same single-state
            // country confirmation as the CEP branch.
            Estado estado = EstadoRN.getInstance().buscarPorCodigo(emitente.getEndereco().getEstado());
            if (estado != null) {
                endereco.setIdEstado(estado.getId());
                endereco.setIdPais(estado.getIdPais());
                if (estado.getCodigo().equals(XorStringDecoderB.decryptWithFixedKey(""))) {
                    Pais pais = PaisRN.getInstance().buscarPorId(estado.getIdPais());
                    if (pais != null) {
                        endereco.setIdPais(pais.getId());
                    }
                }
            }
        }
        entidade.setEndereco(endereco);
        return entidade;
    }

    /**
     * Convenience wrapper that converts the emitter and saves it, returning the new id.
     */
    public Long cadastraEntidadeNaoEncontradaXml(Sessao sessao, EmitenteNFE fornecedor, int idFornecedor, int idTipoPessoa) throws UnicoMensagemUsuarioException {
        Entidade f = emitenteNFE2Entidade(sessao, fornecedor, idFornecedor, idTipoPessoa);
        return getInstance().incluir(f, sessao);
    }

    /**
     * Creates and saves a carrier from NF-e transport data and returns the entity with its new id
     * set. The name is required. The address uses only the street (capped at 50), the city and the
     * state.
     */
    public Entidade cadastrarTransportadorNaoEncontradoXmlNfe(Sessao sessao, TransportadoraNFE transportadora, VeiculoTransportadoraNFE veiculoTransportadora) throws UnicoMensagemUsuarioException {
        int tamNomeEntidade = Dominio.NOME_ENTIDADE.getTamanho();
        Entidade entidade = new Entidade();
        entidade.setCodigo(getCodigoUnico(sessao));
        entidade.setTransportadora(1);

        String nome = transportadora.getNome();
        if (nome.length() > tamNomeEntidade) {
            nome = nome.substring(0, tamNomeEntidade);
        }
        entidade.setNome(nome);
        entidade.setRazaoSocial(nome);

        // The vehicle plate is copied only when vehicle data was given.
        if (veiculoTransportadora != null) {
            entidade.setPlacaVeiculo(veiculoTransportadora.getPlaca());
        }
        // JURIDICA with the CNPJ is the default. A non-empty CPF then replaces both the document
        // and the person type.
        entidade.setTipoPessoa(TipoPessoa.JURIDICA);
        entidade.setCnpjCpf(Util.formataCpfCnpj(transportadora.getCnpj()));
        if (!Util.stringNullOrEmpty(transportadora.getCpf())) {
            entidade.setCnpjCpf(Util.formataCpfCnpj(transportadora.getCpf()));
            entidade.setTipoPessoa(TipoPessoa.FISICA);
        }
        setInscricaoEstadualTipoContribuinteNovaEntidade(entidade, transportadora.getInscricaoEstadual(), null);
        Endereco endereco = new Endereco();
        String end = transportadora.getEndereco();
        if (end != null) {
            endereco.setEndereco((end.length() > 50) ? end.substring(0, 50) : end);
        }

        Estado estado = null;
        String uf = transportadora.getEstado();
        if (!Util.stringNullOrEmpty(uf)) {
            estado = EstadoRN.getInstance().buscarPorCodigo(uf);
        }

        String nomeCidade = transportadora.getCidade();
        Cidade cidade = null;
        // The city is searched by name within the found state, so both the UF and the city name
        // must be present.
        if (estado != null && nomeCidade != null) {
            cidade = CidadeRN.getInstance().buscarPorNome(nomeCidade, estado.getId());
            if (cidade != null) {
                endereco.setIdCidade(cidade.getId());
            }
        }
        // A state id of 0 marks an unknown UF instead of leaving it null.
        endereco.setIdEstado((estado != null) ? estado.getId().longValue() : 0L);
        entidade.setEndereco(endereco);
        // Uses this object's incluir, not the pooled one, and stores the returned id back on the
        // entity it returns.
        entidade.setId(incluir(entidade, sessao));
        return entidade;
    }

    /**
     * Creates a party from a CT-e emitter, marked as both supplier and carrier and typed JURIDICA.
     * The CT-e XML, its emitter address and the company name must be present.
     */
    public Entidade cadastraTransportadoraNaoEncontradaXmlCTe(Sessao sessao, CTeDistribuicaoInterface cte) throws UnicoMensagemUsuarioException {
        Entidade entidade = new Entidade();
        entidade.setCodigo(getCodigoUnico(sessao));

        entidade.setFornecedor(1);
        entidade.setTransportadora(1);
        entidade.setTipoPessoa(TipoPessoa.JURIDICA);
        String razaoSocial = cte.getCteXML().getRazaoSocialEmitente();
        String fantasia = cte.getCteXML().getNomeFantasia();

        int tamNomeEntidade = Dominio.NOME_ENTIDADE.getTamanho();
        // The company name is cut to the domain size. Example: a size of 60 and an 80-character
        // name keeps 60 characters.
        if (razaoSocial.length() > tamNomeEntidade) {
            razaoSocial = razaoSocial.substring(0, tamNomeEntidade);
        }
        String nome;
        if (!Util.stringNullOrEmpty(fantasia) && fantasia.length() > tamNomeEntidade) {
            nome = fantasia.substring(0, tamNomeEntidade);
        } else {
            nome = razaoSocial;
        }
        entidade.setNome(nome);
        entidade.setRazaoSocial(razaoSocial);

        String cnpjCpf = cte.getCteXML().getCnpjCpfEmitente();
        // formatarStringComVerificacao applies the mask that mascararCpfCnpj picks for this
        // document's length.
        entidade.setCnpjCpf(Util.formatarStringComVerificacao(cnpjCpf, Util.mascararCpfCnpj(cnpjCpf)));

        setInscricaoEstadualTipoContribuinteNovaEntidade(entidade, cte.getCteXML().getIeEmitente(), null);
        EnderecoEmitenteCTe endereco = cte.getCteXML().getEnderecoEmitente();
        String fone = endereco.getTelefone();

        if (!Util.stringNullOrEmpty(fone)) {
            if (!fone.startsWith("")) {
                fone = new StringBuilder("").append(fone).toString();
            }
            entidade.setTelefone(fone);
        }

        Endereco novoEndereco = new Endereco();
        String end = endereco.getEndereco();
        String numero = endereco.getNumero();
        Tabela tabela = DicionarioDados.getInstance().getTabela(XorStringDecoderB.decryptWithFixedKey(""));
        if (tabela != null) {
            Coluna coluna = tabela.getColuna(XorStringDecoderB.decryptWithFixedKey(""));
            if (coluna != null && !Util.stringNullOrEmpty(numero)) {
                if (numero.length() > coluna.getTamanho()) {
                    numero = numero.substring(0, coluna.getTamanho());
                }
            }
        }
        novoEndereco.setEndereco((end.length() > 50) ? end.substring(0, 50) : end);
        novoEndereco.setNumero(numero);
        String bairro = endereco.getBairro();
        novoEndereco.setBairro((bairro.length() > 50) ? bairro.substring(0, 50) : bairro);
        // The CEP is formatted before the lookup, so the stored CEP and the CEP searched are the
        // same text.
        novoEndereco.setCep(Util.formatarStringComVerificacao(endereco.getCep(), ""));
        Cep cep = CepRN.getInstance().buscarPorCep(sessao, novoEndereco.getCep());
        if (cep != null) {
            novoEndereco.setIdCidade(cep.getIdCidade());
            novoEndereco.setIdEstado(cep.getIdEstado());
            Estado estado = EstadoRN.getInstance().buscarPorId(cep.getIdEstado());
            if (estado != null) {
                novoEndereco.setIdPais(estado.getIdPais());
                if (estado.getCodigo().equals(XorStringDecoderB.decryptWithFixedKey(""))) {
                    Pais pais = PaisRN.getInstance().buscarPorId(estado.getIdPais());
                    if (pais != null) {
                        novoEndereco.setIdPais(pais.getId());
                    }
                }
            }
        } else {
            // The IBGE code arrives as text and is parsed to Long. Non-numeric or null text throws
            // here.
            Cidade cidade = CidadeRN.getInstance().buscarPorCodigoIBGE(Long.valueOf(endereco.getCodigoIbgeCidade()));
            if (cidade != null) {
                novoEndereco.setIdCidade(cidade.getId());
            }
            Estado estado = EstadoRN.getInstance().buscarPorCodigo(endereco.getUf());
            if (estado != null) {
                novoEndereco.setIdEstado(estado.getId());
                novoEndereco.setIdPais(estado.getIdPais());
                if (estado.getCodigo().equals(XorStringDecoderB.decryptWithFixedKey(""))) {
                    Pais pais = PaisRN.getInstance().buscarPorId(estado.getIdPais());
                    if (pais != null) {
                        novoEndereco.setIdPais(pais.getId());
                    }
                }
            }
        }

        String complemento = endereco.getComplemento();
        // The complement size is read from the live database column metadata, not from the data
        // dictionary used for the street number.
        int tamCompleEndereco = SGBDManager.getInstance().getColunaBanco(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).getTamanho();
        if (!Util.stringNullOrEmpty(complemento)) {
            if (complemento.length() > tamCompleEndereco) {
                complemento = complemento.substring(0, tamCompleEndereco);
            }
        }
        novoEndereco.setComplemento(complemento);

        entidade.setEndereco(novoEndereco);
        // Saves, then reloads by the new id, so the caller gets the stored version of the party.
        return buscarPorId(getInstance().incluir(entidade, sessao));
    }

    /**
     * Builds a field-list string for printing. It starts with a base part chosen by person type
     * and adds at most one extra part, picked by the first true flag in the order documento,
     * endereco, telefone, obs. Example: endereco and telefone both true adds only the address
     * part.
     */
    public String getCamposParaImpressao(TipoPessoa tipoPessoa, boolean documento, boolean endereco, boolean telefone, boolean obs) {
        String campos = "";
        // tipoPessoa must not be null. Every value other than JURIDICA takes the second branch.
        if (tipoPessoa.equals(TipoPessoa.JURIDICA)) {
            campos += XorStringDecoderB.decryptWithFixedKey("");
            if (documento) {
                campos += XorStringDecoderB.decryptWithFixedKey("");
            } else if (endereco) {
                campos += XorStringDecoderB.decryptWithFixedKey("");
            } else if (telefone) {
                campos += XorStringDecoderB.decryptWithFixedKey("");
            } else if (obs) {
                campos += XorStringDecoderB.decryptWithFixedKey("");
            }
        } else {
            campos += XorStringDecoderB.decryptWithFixedKey("");
            if (documento) {
                campos += XorStringDecoderB.decryptWithFixedKey("");
            } else if (endereco) {
                campos += XorStringDecoderB.decryptWithFixedKey("");
            } else if (telefone) {
                campos += XorStringDecoderB.decryptWithFixedKey("");
            } else if (obs) {
                campos += XorStringDecoderB.decryptWithFixedKey("");
            }
        }
        return campos;
    }

    /**
     * Builds print rows as single-entry maps (label to value). An optional dependents section
     * comes first, then a contacts section, then four fixed rows. Each section opens with a blank
     * row and a 30-underscore header line.
     */
    public List<HashMap<String, String>> buscaRegistrosParaImpressao(boolean dependentes, PojoDetailList<EntidadeDependente> listaDependentes, PojoDetailList<ContatoEntidade> listaContatos) {
        List<HashMap<String, String>> listaRegistros = new ArrayList<HashMap<String, String>>();

        if (dependentes) {
            if (listaDependentes != null && listaDependentes.size() > 0) {
                listaRegistros.add(addMap("", ""));
                listaRegistros.add(addMap(Util.replicate('_', 30) + XorStringDecoderB.decryptWithFixedKey(""), ""));
                for (EntidadeDependente dependente : listaDependentes) {
                    // One buscarPorId per dependent. Dependents whose party is missing, or whose
                    // relationship is null or NENHUM, are left out.
                    Entidade ent = EntidadeRN.getInstance().buscarPorId(dependente.getIdDependente());
                    if (ent != null && dependente.getGrauParentesco() != null && !dependente.getGrauParentesco().equals(GrauParentesco.NENHUM)) {
                        listaRegistros.add(addMap(XorStringDecoderB.decryptWithFixedKey("") + ent, XorStringDecoderB.decryptWithFixedKey("") + dependente.getGrauParentesco().getDescricao()));
                    }
                }
            }
        }
        if (listaContatos != null && listaContatos.size() > 0) {
            listaRegistros.add(addMap("", ""));
            listaRegistros.add(addMap(Util.replicate('_', 30) + XorStringDecoderB.decryptWithFixedKey(""), ""));
            for (ContatoEntidade contatoEntidade : listaContatos) {
                // The contact type description is blank when its type is not found. The date is
                // blank when the contact has no timestamp.
                TipoHistoricoContato tipoHistoricoContato = TipoHistoricoContatoRN.getInstance().buscarPorId(contatoEntidade.getIdTipoHistoricoContato());
                String data = "";
                if (contatoEntidade.getDataHora() != null) {
                    data = Util.localDateTime2String(contatoEntidade.getDataHora(), XorStringDecoderB.decryptWithFixedKey(""));
                }
                listaRegistros.add(addMap(XorStringDecoderB.decryptWithFixedKey("") + data + XorStringDecoderB.decryptWithFixedKey("")
                        + ((tipoHistoricoContato != null) ? tipoHistoricoContato.getDescricao() : ""), XorStringDecoderB.decryptWithFixedKey("") + contatoEntidade.getDescricao()));
            }
        }
        // These four rows are always added, so the result has at least four entries, even with no
        // dependents or contacts.
        listaRegistros.add(addMap("", ""));
        listaRegistros.add(addMap("", XorStringDecoderB.decryptWithFixedKey("")));
        listaRegistros.add(addMap("", XorStringDecoderB.decryptWithFixedKey("")));
        listaRegistros.add(addMap("", XorStringDecoderB.decryptWithFixedKey("")));

        return listaRegistros;
    }

    /**
     * Wraps one key and value in a new map, so each print row is its own map.
     */
    private HashMap<String, String> addMap(String key, String value) {
        HashMap<String, String> mapa = new HashMap<String, String>();
        mapa.put(key, value);
        return mapa;
    }

    /**
     * Total billed to a party: invoices plus coupons, then open order-type documents when property
     * 479 is on, then open NFC-e sales when the filial is licensed for NFC-e. Property 711 decides
     * whether overdue items count in all three open totals. Example: 100 + 50, plus orders 30 +
     * 20, gives 200.
     */
    public BigDecimal buscaValorFaturadoPorEntidadeNotaCupom(Sessao sessao, Long idEntidade) {
        BigDecimal valorTotal = NotaFiscalRN.getInstance().buscaValorFaturadoPorEntidade(idEntidade);
        valorTotal = valorTotal.add(OperacaoRN.getInstance().buscaValorFaturadoPorCliente(idEntidade));

        boolean considerarVencidos = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 711);
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 479)) {
            valorTotal = valorTotal.add(LimiteCreditoRN.getInstance().buscarTotalDocumentoPorTipoAbertoPorCliente(TipoDocumentoDAV.PEDIDO_FATURAMENTO, null, null, considerarVencidos, idEntidade));
            valorTotal = valorTotal.add(LimiteCreditoRN.getInstance().buscarTotalDocumentoPorTipoAbertoPorCliente(TipoDocumentoDAV.PEDIDO, null, null, considerarVencidos, idEntidade));
        }

        if (LicencaManager.getInstance().isNfce(sessao.getFilial())) {
            valorTotal = valorTotal.add(LimiteCreditoRN.getInstance().buscarTotalDocumentoPorTipoAbertoPorCliente(TipoDocumentoDAV.VENDA_NFCE, null, null, considerarVencidos, idEntidade));
        }
        return valorTotal;
    }

    /**
     * Looks the party up by code using the given string. An unknown code gives zero instead of
     * null.
     */
    public BigDecimal getSaldoPrePago(String cpf) {
        Entidade cliente = buscarPorCodigo(cpf);
        if (cliente != null) {
            return getSaldoPrePago(cliente.getId());
        }
        return BigDecimal.ZERO;
    }

    /**
     * A null or zero id gives zero without a query. Otherwise the result is the sum of the
     * balances of pre-paid documents (GERA_PRE_PAGO, payable type). Example: balances 10.00 and
     * 5.50 give 15.50, and an empty list gives ZERO through the reduce identity.
     */
    public BigDecimal getSaldoPrePago(Long idCliente) {
        if (Util.longNullOuZero(idCliente)) {
            return BigDecimal.ZERO;
        }
        List<FinanceiroDado> listaCreditosPrePago = FinanceiroDadoRN.getInstance()
                .buscaListaDocumento(null, idCliente, TipoAcaoFinanceiro.GERA_PRE_PAGO, TipoFinanceiro.PAGAR, true, null, null);
        return listaCreditosPrePago.stream().map(FinanceiroDado::getSaldo).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    /**
     * Overloads all end in the four-argument form. Null start and quantity mean no paging, and the
     * exclusion check defaults to false.
     */
    public List<Entidade> buscarListaPorTipoEntidade(TipoEntidade tipoEntidade, boolean verificarExcludente) {
        return buscarListaPorTipoEntidade(tipoEntidade, null, null, verificarExcludente);
    }

    public List<Entidade> buscarListaPorTipoEntidade(TipoEntidade tipoEntidade) {
        return buscarListaPorTipoEntidade(tipoEntidade, null, null, false);
    }

    public List<Entidade> buscarListaPorTipoEntidade(TipoEntidade tipoEntidade, Integer inicio, Integer quantidade) {
        return buscarListaPorTipoEntidade(tipoEntidade, inicio, quantidade, false);
    }

    public List<Entidade> buscarListaPorTipoEntidade(TipoEntidade tipoEntidade, Integer inicio, Integer quantidade, boolean verificarExcludente) {
        return getDao().buscarListaPorTipoEntidade(tipoEntidade, inicio, quantidade, verificarExcludente);
    }

    public List<Entidade> buscarListaClientesPorVendedor(Long idVendedor, Integer inicio, Integer quantidade) {
        return getDao().buscarListaClientesPorVendedor(idVendedor, inicio, quantidade);
    }

    /**
     * Safe only as long as the constructor keeps passing an EntidadeDAO to the superclass.
     */
    @Override
    public EntidadeDAO getDao() {
        return (EntidadeDAO) super.getDao();
    }

    /**
     * Busca a lista de clientes resumidos
     */
    public List<Entidade> buscarListaClientesResumidos(String filtroPadrao) {
        return getDao().buscarListaClientesResumidos(filtroPadrao);
    }

    /**
     * Copies the invoice's document type and price list onto the client every time. The payment
     * condition is copied only when the invoice has one, so an existing condition is not cleared.
     * Then the client is saved.
     */
    public void atualizaDadosFinanceiroDaNotaFiscal(Sessao sessao, NotaFiscal notaFiscal, Entidade cliente) throws UnicoMensagemUsuarioException {
        //Atualiza dados de cadastro
        cliente.setIdUltimoTipoDocFinanceiro(notaFiscal.getIdTipoDocumento());
        cliente.setPautaPreco(notaFiscal.getPautaPreco());
        if (notaFiscal.getIdCondicaoPagto() != null) {
            cliente.setIdCondicaoPagamento(notaFiscal.getIdCondicaoPagto());
        }
        alterar(cliente, sessao);
    }

    /**
     * Creates an empty address when the client has none, changes only the state, and saves.
     */
    public void updadeEstado(Sessao sessao, Entidade cliente, Long idEstado) throws UnicoMensagemUsuarioException {
        Endereco endereco = cliente.getEndereco();
        if (endereco == null) {
            endereco = new Endereco();
        }
        endereco.setIdEstado(idEstado);
        cliente.setEndereco(endereco);
        alterar(cliente, sessao);
    }

    public List<Entidade> buscarListaClientesPorCodigoPorVendedor(Long idVendedor, String[] codigoCliente) {
        return getDao().buscarListaClientesPorCodigoPorVendedor(idVendedor, codigoCliente);
    }

    public Entidade buscaPorCodigoECommerce(String cdCliente) {
        return getDao().buscarPorCodigoECommerce(cdCliente);
    }

    public List<EntidadeAuxMercaFacil> buscarEntidadesMercaFacil(TipoEntidade tipoEntidade) {
        return getDao().buscarEntidadesMercaFacil(tipoEntidade);
    }

    public Entidade buscaEntidadeExterior(Integer codigoPais, String cnpjCpf) {
        return getDao().buscaEntidadeExterior(codigoPais, cnpjCpf);
    }

    public List<Entidade> buscarListVendedor(boolean incluirInativo, Sessao sessao) {
        return getDao().buscarListVendedor(incluirInativo, sessao);
    }

    public List<MapResultSet> buscarListaClientesPorCodigoMobile(String... codigos) {
        return getDao().buscarListaClientesPorCodigoMobile(codigos);
    }

    public List<MapResultSet> buscarListaPorTipoEntidadeMobile(TipoEntidade tipoEntidade, Integer inicio, Integer quantidade) {
        return getDao().buscarListaPorTipoEntidadeMobile(tipoEntidade, inicio, quantidade, false);
    }

    public List<ClienteREST> buscarListaClientesPorVendedorMobile(Long idVendedor, Integer inicio, Integer quantidade, Sessao sessao) {
        return getDao().buscarListaClientesPorVendedorMobile(idVendedor, inicio, quantidade, sessao);
    }

    public Entidade getClienteResumidoPorId(Long idCliente) {
        return getDao().getClienteResumidoPorId(idCliente);
    }

    public List<GarconRest> buscarListGarcons(SessaoComanda sessaoComanda) {
        return getDao().buscarListGarcons(sessaoComanda);
    }

    public List<GarcomMobilePos> buscarListGarconsUniplusPos(SessaoComanda sessaoComanda) {
        return getDao().buscarListGarconsUniplusPos(sessaoComanda);
    }

    /**
     * Builds one text per party, then reloads each party by id before sending. The financial
     * e-mail is used first, then the general e-mail, and parties with neither are skipped. Texts
     * are keyed by id in a HashMap, so duplicate parties get one e-mail and the send order does
     * not follow the list.
     */
    public void enviarEmailEntidades(Sessao sessao, TextoGenerico textoGenerico, List<Entidade> listaEnts) throws UnicoMensagemUsuarioException {
        Map<Long, String> listaTextos = montaTextoGenerico(sessao, textoGenerico, listaEnts);
        for (Map.Entry<Long, String> entry : listaTextos.entrySet()) {
            Entidade entidade = getInstance().buscarPorId(entry.getKey());
            if (entidade == null) {
                continue;
            }
            String email = entidade.getEmailFinanceiro();
            if (Util.stringNullOrEmpty(email)) {
                email = entidade.getEmail();
            }
            if (Util.stringNullOrEmpty(email)) {
                continue;
            }
            // The template subject is used only when its usage context shows a subject and the
            // subject is non-empty. Otherwise a fixed default subject is used.
            Email.enviar(sessao,
                    email,
                    null,
                    ((textoGenerico.getLocalUso().isExibirAssunto()) && (!Util.stringNullOrEmpty(textoGenerico.getAssunto()))) ? textoGenerico.getAssunto() : XorStringDecoderB.decryptWithFixedKey(""),
                    entry.getValue(),
                    null,
                    null,
                    false);
        }
    }

    /**
     * Fills the template for each party. It throws a user message when the template is missing or
     * the list is null or empty, and skips null entries. String.replace swaps every occurrence of
     * a placeholder, so a client-name variable used twice is filled twice.
     */
    private Map<Long, String> montaTextoGenerico(Sessao sessao, TextoGenerico textoGenerico,
                                                 List<Entidade> entidades) throws UnicoMensagemUsuarioException {
        Map<Long, String> listaTextos = new HashMap<>();
        if (textoGenerico == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
        Entidade entidade;
        if (entidades == null || entidades.size() == 0) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
        for (Entidade destinatario : entidades) {
            // Assigns and tests in one step. A null entry is skipped, so it never reaches getNome
            // or getId.
            if ((entidade = destinatario) == null) {
                continue;
            }
            String texto = textoGenerico.getTexto();
            if (texto.contains(VariavelTextoGenerico.DATA_ATUAL.getId())) {
                // Date, company name and CNPJ come from the current time and the session's filial,
                // so they are the same for every recipient in this call.
                texto = texto.replace(VariavelTextoGenerico.DATA_ATUAL.getId(), Util.formataDataHora(DataHoraFactory.getData(), "").toString());
            }
            if (texto.contains(VariavelTextoGenerico.RAZAO_SOCIAL.getId())) {
                texto = texto.replace(VariavelTextoGenerico.RAZAO_SOCIAL.getId(), sessao.getFilial().getRazaoSocialCompleta());
            }
            if (texto.contains(VariavelTextoGenerico.CNPJ_EMPRESA.getId())) {
                texto = texto.replace(VariavelTextoGenerico.CNPJ_EMPRESA.getId(), sessao.getFilial().getCnpj());
            }
            if (texto.contains(VariavelTextoGenerico.NOME_DO_CLIENTE.getId())) {
                texto = texto.replace(VariavelTextoGenerico.NOME_DO_CLIENTE.getId(), destinatario.getNome());
            }
            // Keyed by party id, so a repeated party overwrites its earlier text.
            listaTextos.put(entidade.getId(), texto);
        }
        return listaTextos;
    }

    /**
     * Applies one bulk-edit form to every listed party. It loads the party, copies the form's
     * values onto it through BeanUtil, and saves. Then, with the LIMITE_CREDITO feature on and
     * either limit filled in, it validates and records a credit-limit history entry. That
     * validation runs after alterar for that party, and an exception stops the remaining ids.
     */
    public void gravarAlteracaoEmMassa(Sessao sessao, EntidadeAlteracaoEmMassa alteracaoEmMassa) throws UnicoMensagemUsuarioException {
        // These four attribute names receive EnumSimNao values as booleans. Every other EnumSimNao
        // attribute receives its numeric id.
        final List<String> camposBoolean = Arrays.asList(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));

        for (Long idEntidade : alteracaoEmMassa.getListaIdsEntidades()) {
            Entidade entidade = buscarPorId(idEntidade);
            BeanUtil.copiarValores(alteracaoEmMassa, entidade, false, new CopiarValoresListener<EntidadeAlteracaoEmMassa, Entidade>() {
                // Left empty: nothing extra needs to happen while copying or when a source
                // attribute has no target.
                @Override
                public void copiandoValor(EntidadeAlteracaoEmMassa origem, Entidade destino, String nomeAtributo, Object valor) {
                }

                @Override
                public void valorNaoEncontrado(EntidadeAlteracaoEmMassa origem, Entidade destino, String nomeAtributo,
                                               Object valorAtributo) {
                }

                @Override
                public Object converteValor(String nomeAtributo, Object valor) {
                    // Values that are not EnumSimNao pass through unchanged.
                    if (valor instanceof EnumSimNao) {
                        if (camposBoolean.contains(nomeAtributo)) {
                            return ((EnumSimNao) valor).getValorBoolean();
                        } else {
                            return ((EnumSimNao) valor).getId();
                        }
                    } else {
                        return valor;
                    }
                }
            });
            alterar(entidade, sessao);

            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LIMITE_CREDITO)) {
                // Só valida quando algum dos limites foi informado
                if (!(Util.bigDecimalNullOrZero(alteracaoEmMassa.getLimiteCreditoEspecial()))
                        || !(Util.bigDecimalNullOrZero(alteracaoEmMassa.getLimiteCredito()))) {

                    validarGravarLiberacaoLimiteCredito(sessao, entidade, alteracaoEmMassa);
                }
            }
        }
    }

    /**
     * A special credit limit must not exceed the user's allowed limit and needs both validity
     * dates, with start not after end. Otherwise a normal limit above the user's allowance is
     * rejected when the per-payment-form feature is on, the party is not FISICA, or property 599
     * is at most 0. Example: user limit 1000, request 1500, FISICA, feature off and property 599
     * at 3 is accepted. Then the dependent check runs and a history row is written.
     */
    private void validarGravarLiberacaoLimiteCredito(Sessao sessao, Entidade entidade,
                                                     EntidadeAlteracaoEmMassa entidadeAlteracaoEmMassa) throws UnicoMensagemUsuarioException {

        if (!Util.bigDecimalNullOrZero(entidadeAlteracaoEmMassa.getLimiteCreditoEspecial())) {
            // Verifica se o usuário possui permissão para liberar limite ao valor informado.
            if (entidadeAlteracaoEmMassa.getLimiteCreditoEspecial().compareTo(sessao.getUsuario().getValorLimiteCredito()) == 1) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            }
            LocalDate validadeInicialCreditoEspecial = entidadeAlteracaoEmMassa.getValidadeInicialCreditoEspecial();
            LocalDate validadeFinalCreditoEspecial = entidadeAlteracaoEmMassa.getValidadeFinalCreditoEspecial();
            if (validadeInicialCreditoEspecial == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            } else if (validadeFinalCreditoEspecial == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            } else if (validadeInicialCreditoEspecial.compareTo(validadeFinalCreditoEspecial) > 0) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            }

        } else {
            if (!Util.bigDecimalNullOrZero(entidadeAlteracaoEmMassa.getLimiteCredito())) {

                if (entidadeAlteracaoEmMassa.getLimiteCredito().compareTo(sessao.getUsuario().getValorLimiteCredito()) == 1) {
                    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LIMITE_CREDITO_FORMA_PGMTO)
                            || (!TipoPessoa.FISICA.equals(entidade.getTipoPessoa()))
                            || PropriedadeRN.getInstance().getPropriedadeInt(sessao.getFilial(), 599) <= 0) {

                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                    }
                }
            }
        }

        // Validacao dependente
        liberarLimiteCreditoPorDependente(entidade, !Util.bigDecimalNullOrZero(entidadeAlteracaoEmMassa.getLimiteCreditoEspecial()) ?
                entidadeAlteracaoEmMassa.getLimiteCreditoEspecial() : entidadeAlteracaoEmMassa.getLimiteCredito());

        // The history records both amounts, whether the special branch applied, the validity dates
        // and the responsible user, dated with the current date.
        LimiteCreditoHistorico historico = new LimiteCreditoHistorico();
        historico.setIdCliente(entidade.getId());
        historico.setDataInclusao(DataHoraFactory.getData());
        historico.setValorLimiteCreditoEspecial(entidadeAlteracaoEmMassa.getLimiteCreditoEspecial());
        historico.setValorLimiteCredito(entidadeAlteracaoEmMassa.getLimiteCredito());
        // The flag mirrors the branch taken above: true only when a non-zero special limit was
        // given.
        historico.setLiberacaoEspecial(!Util.bigDecimalNullOrZero(entidadeAlteracaoEmMassa.getLimiteCreditoEspecial()));
        historico.setDataLiberacaoEspecialInicial(entidadeAlteracaoEmMassa.getValidadeInicialCreditoEspecial());
        historico.setDataLiberacaoEspecialFinal(entidadeAlteracaoEmMassa.getValidadeFinalCreditoEspecial());
        historico.setIdUsuarioResponsavel(sessao.getUsuario().getId());
        historico.setUsuarioResponsavel(sessao.getUsuario().getNome());
        LimiteCreditoHistoricoRN.getInstance().incluir(historico, sessao);
    }

    /**
     * Reuses the parameter for the parent party. A party with no parent passes without checks. A
     * parent with no limit record is an error, and the dependent's value must be strictly below
     * the parent's limit. Example: parent 500 rejects 500 and accepts 499.99. The caller always
     * passes a non-null, non-zero value.
     */
    private void liberarLimiteCreditoPorDependente(Entidade cliente, BigDecimal valorCredito) throws UnicoMensagemUsuarioException {
        if ((cliente = EntidadeDependenteRN.getInstance().getPaiDoDependente(cliente.getId())) != null) {
            LimiteCreditoEntidade limiteCreditoPai;
            if ((limiteCreditoPai = getInstance().buscaLimiteCredito(cliente.getId())) == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            } else {
                if (valorCredito.compareTo(limiteCreditoPai.getLimiteCredito()) >= 0) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                }
            }
        }
    }

    public List<Long> buscarIDsFornecedoresACCERA() {
        return getDao().buscarIDsFornecedoresACCERA();
    }

    public List<ClienteAccera> buscarListaClientesIntegracaoAccera(LocalDate dataComparada) {
        return getDao().buscarListaClientesIntegracaoAccera(dataComparada);
    }

    public String getCaminhoImagemWeb(Long idEntidade) {
        return getDao().getCaminhoImagemWeb(idEntidade);
    }

    public String buscarNomeEntidadePorIdWeb(Long idEntidade) {
        return getDao().buscarNomeEntidadePorIdWeb(idEntidade);
    }

    public String buscarEmailTransportadoraWeb(Long idEntidade) {
        return getDao().buscarEmailTransportadoraWeb(idEntidade);
    }

    /**
     * Reads one column of the party row, converts it to text and compares it, ignoring case, with
     * a fixed literal. A missing row gives false.
     */
    public boolean isClienteUtilizaWebServiceNovo(Long idCliente) {
        Map<String, Object> result = buscarValoresPorID(idCliente, XorStringDecoderB.decryptWithFixedKey(""));
        if (result != null) {
            String strChave = Util.all2Atring(result.get(XorStringDecoderB.decryptWithFixedKey("")));
            if (strChave.equalsIgnoreCase("")) {
                return true;
            }
        }
        return false;
    }

    public Entidade buscarPorIdIfood(String id) {
        return getDao().buscarPorIdIfood(id);
    }

    public Entidade buscarPorIdAnotaAI(String id) {
        return getDao().buscarPorIdAnotaAI(id);
    }

    public List<String> getEnderecos(Long idEntidade) {
        return getDao().getEnderecos(idEntidade);
    }

    public int getNumeroEntidadesAtivasWidgetWeb(TipoEntidade tipoEntidade) {
        return getDao().getNumeroEntidadesAtivasWidgetWeb(tipoEntidade);
    }

    public boolean emailExisteUniplusShop(String email) {
        return getDao().emailExisteUniplusShop(email);
    }

    public boolean cnpjCpfExisteUniplusShop(String doc) {
        return getDao().cnpjCpfExisteUniplusShop(doc);
    }

    public Entidade buscarPorEmailUniplusShop(String email) {
        return getDao().buscarPorEmailUniplusShop(email);
    }

    public Entidade buscarPorChaveUniplusShop(String chave) {
        return getDao().buscarPorChaveUniplusShop(chave);
    }

    public Long getIdPorChaveUniplusShop(String chave) {
        return getDao().getIdPorChaveUniplusShop(chave);
    }

    /**
     * Runs only with the PORTAL_CANAL license. For clients with a non-empty extra1 and no
     * classification yet, it picks a classification whose description equals extra1 (ignoring
     * case) and saves the client. findAny means duplicate descriptions may resolve to any one of
     * them, and unmatched clients are left as they are.
     */
    public void popularIDClassificacao(Sessao sessao) throws UnicoMensagemUsuarioException {
        if (LicencaManager.getInstance().contemLicenca(ProdutoLicenca.PORTAL_CANAL)) {
            List<ClassificacaoCliente> listaClassificacoes = ClassificacaoClienteRN.getInstance().buscarLista();

            for (Entidade entidade : getDao().buscarListaClienteComExtra1()) {
                if (Util.stringNullOrEmpty(entidade.getExtra1())) {
                    continue;
                }
                if (entidade.getIdClassificacaoCliente() != null) {
                    continue;
                }

                Optional<ClassificacaoCliente> ocorrencia = listaClassificacoes.stream()
                        .filter(classificacaoCliente -> classificacaoCliente.getDescricao().equalsIgnoreCase(entidade.getExtra1()))
                        .findAny();
                if (ocorrencia.isPresent()) {
                    entidade.setIdClassificacaoCliente(ocorrencia.get().getId());
                    alterar(entidade, sessao);
                }
            }
        }
    }

    public List<TabelaEntidade> buscarEntidadesShop(long idEmpresa, boolean incluirVendedor) {
        return getDao().buscarEntidadesShop(idEmpresa, incluirVendedor);
    }

    public Map<Long, NotificacaoNotaFiscalCliente> getDadosNotificacaoWeb(List<Long> listaIDs, TipoEmailEntidade tipoEmail) {
        return getDao().getDadosNotificacaoWeb(listaIDs, tipoEmail);
    }

    /**
     * False when the delivery city is null or zero. False when the delivery street, number,
     * complement, district, city, phone and mobile all equal the main ones. True otherwise.
     * Delivery address and contact objects must be present, since equals is called on their
     * fields. Example: the same address with a different mobile gives true.
     */
    public boolean possuiEnderecoEntrega(Entidade entidade) {
        boolean exibeEnderecoEntrega = false;
        if (Util.longNullOuZero(entidade.getEnderecoEntrega().getIdCidade())) {
            exibeEnderecoEntrega = false;
        } else if (entidade.getEnderecoEntrega().getIdCidade().equals(entidade.getEndereco().getIdCidade())
                && entidade.getEnderecoEntrega().getEndereco().equals(entidade.getEndereco().getEndereco())
                && entidade.getEnderecoEntrega().getNumero().equals(entidade.getEndereco().getNumero())
                && entidade.getEnderecoEntrega().getComplemento().equals(entidade.getEndereco().getComplemento())
                && entidade.getContatoEntrega().getTelefone().equals(entidade.getTelefone())
                && entidade.getContatoEntrega().getCelular().equals(entidade.getCelular())
                && entidade.getEnderecoEntrega().getBairro().equals(entidade.getEndereco().getBairro())) {
            exibeEnderecoEntrega = false;
        } else {
            exibeEnderecoEntrega = true;
        }
        return exibeEnderecoEntrega;
    }

    /**
     * Searches clients for the mobile order pad. All-digit input of length 11 or 14 is looked up
     * as a CPF/CNPJ, other digit input as a code, with the phone as a fallback. Only a party with
     * client flag 1 is kept. Non-digit input searches by part of the name through the DAO. Both
     * branches differ only in the price-list name map.
     */
    public List<EntidadeResumida> buscaListaClientesUnimobileComanda(Sessao sessao, String parametro, List<PautaPreco> pataPrecos) {
        List<Entidade> listaClientes = new ArrayList<>();
        Map<Long, String> pautas;
        if (Util.listNullOrEmpty(pataPrecos)) {
            pautas = Collections.emptyMap();
            if (Util.isApenasNumeros(parametro)) {
                Entidade entidade = (parametro.length() == 11 || parametro.length() == 14 ? buscarPorCpfCnpj(parametro) : buscarPorCodigo(parametro));
                if (entidade == null) {
                    entidade = buscarPorTelefone(parametro);
                }
                if ((entidade != null) && (entidade.getCliente().intValue() == 1)) {
                    listaClientes.add(entidade);
                }
            } else {
                listaClientes.addAll(getDao().buscarPorParteNome(sessao, parametro));
            }
        } else {
            // Collectors.toMap throws IllegalStateException if two price lists share an id.
            pautas = pataPrecos.stream().collect(Collectors.toMap(PautaPreco::getId, PautaPreco::getNome));
            if (Util.isApenasNumeros(parametro)) {
                Entidade entidade = (parametro.length() == 11 || parametro.length() == 14 ? buscarPorCpfCnpj(parametro) : buscarPorCodigo(parametro));
                if (entidade == null) {
                    entidade = buscarPorTelefone(parametro);
                }
                if ((entidade != null) && (entidade.getCliente().intValue() == 1)) {
                    listaClientes.add(entidade);
                }
            } else {
                listaClientes.addAll(getDao().buscarPorParteNome(sessao, parametro));
            }
        }
        // An empty search returns a new mutable list rather than an empty stream result.
        if (Util.listNullOrEmpty(listaClientes)) {
            return new ArrayList<>();
        }
        // peek writes the price-list description onto each found entity before conversion. Clients
        // whose price list is not in the map get null.
        return listaClientes.stream()
                .peek(c -> c.setDescricaoPauta(pautas.get(c.getPautaPreco()))) // Seta a descrição da pauta de preço para o cliente
                .map(EntidadeResumida::new)
                .collect(Collectors.toList());
    }

    /**
     * Creates or updates a client from a POS request, matched by document. A new client is FISICA,
     * a non-contributor, and placed in the session filial's state and city. The response is built
     * from the object before incluir is called.
     */
    public EntidadeResumida cadastraClienteResumidoUnimobilePOS(Sessao sessao, EntidadeResumida clienteRequest) throws UnicoMensagemUsuarioException {
        Entidade cliente;
        boolean cadastrar = ((cliente = getInstance().buscarPorCpfCnpj(clienteRequest.getDocumento())) == null);
        if (cadastrar) {
            Entidade novoCliente = new Entidade();
            novoCliente.setCodigo(getInstance().getCodigoUnico(sessao));
            novoCliente.setCnpjCpf(clienteRequest.getDocumento());
            novoCliente.setCliente(1);
            novoCliente.setNome(clienteRequest.getNome());
            novoCliente.setCelular(clienteRequest.getCelular());
            novoCliente.setEmail(clienteRequest.getEmail());
            novoCliente.setNascimento(clienteRequest.getDataNascimento());
            novoCliente.setTipoPessoa(TipoPessoa.FISICA);
            novoCliente.setTipoContribuinte(TipoContribuinte.NAO_CONTRIBUINTE);
            //Seta regiao
            Endereco endereco = new Endereco();
            endereco.setIdEstado(sessao.getFilial().getIdEstado());
            endereco.setIdCidade(sessao.getFilial().getIdCidade());
            novoCliente.setEndereco(endereco);
            clienteRequest = new EntidadeResumida(novoCliente);
            getInstance().incluir(novoCliente, sessao);
            return clienteRequest;
        } else {
            // An existing party that is not yet a client only gets the client flag. The other
            // request fields are ignored in that case.
            if (cliente.getCliente() == 0) { //Se existir, mas não for cliente
                cliente.setCliente(1);
                clienteRequest = new EntidadeResumida(cliente);
                getInstance().alterar(cliente, sessao);
                return clienteRequest;
            }

            // The name is replaced whenever it differs and must be non-null in the request.
            // E-mail, mobile and birth date are replaced only when provided and different, so
            // blanks never erase stored values.
            if (!clienteRequest.getNome().equals(cliente.getNome()))
                cliente.setNome(clienteRequest.getNome());
            if (!Util.stringNullOrEmpty(clienteRequest.getEmail()) && !clienteRequest.getEmail().equals(cliente.getEmail()))
                cliente.setEmail(clienteRequest.getEmail());
            if (!Util.stringNullOrEmpty(clienteRequest.getCelular()) && !clienteRequest.getCelular().equals(cliente.getCelular()))
                cliente.setCelular(clienteRequest.getCelular());
            if (clienteRequest.getDataNascimento() != null && !clienteRequest.getDataNascimento().equals(cliente.getNascimento()))
                cliente.setNascimento(clienteRequest.getDataNascimento());

            clienteRequest = new EntidadeResumida(cliente);
            getInstance().alterar(cliente, sessao);
            return clienteRequest;
        }
    }

    /**
     * Active drivers whose license validity is missing, or on or before today, become one text
     * line each: code, name and validity details. A validity equal to today counts as expired
     * because the test is <= 0.
     */
    public List<String> buscaMotoristaCnhVencida() {
        List<String> lista = new ArrayList<>();

        List<Entidade> listaEntidade;
        if (!Util.listNullOrEmpty(listaEntidade = getInstance().buscarListaPorTipoEntidade(TipoEntidade.MOTORISTA))) {
            for (Entidade motorista : listaEntidade) {
                if (!motorista.isInativo()) {
                    if ((motorista.getDataValidadeCnh() == null)
                            || (motorista.getDataValidadeCnh().compareTo(DataHoraFactory.getData()) <= 0)) {
                        String validadeCNH = XorStringDecoderB.decryptWithFixedKey("");
                        if (motorista.getDataValidadeCnh() != null) {
                            validadeCNH = new StringBuilder(XorStringDecoderB.decryptWithFixedKey("")).append(Util.formataDataHora(motorista.getDataValidadeCnh(), "")).toString();
                        }
                        lista.add(motorista.getCodigo().concat("").concat(motorista.getNome()).concat(validadeCNH).concat(""));
                    }
                }
            }
        }
        return lista;
    }

    /**
     * Same filter as buscaMotoristaCnhVencida but returns ids. Both must keep identical criteria
     * to stay consistent.
     */
    public List<Long> buscarIdsMotoristaCnhVencida() {
        List<Long> lista = new ArrayList<>();

        List<Entidade> listaEntidade;
        if (!Util.listNullOrEmpty(listaEntidade = getInstance().buscarListaPorTipoEntidade(TipoEntidade.MOTORISTA))) {
            for (Entidade motorista : listaEntidade) {
                if (!motorista.isInativo()) {
                    if ((motorista.getDataValidadeCnh() == null)
                            || (motorista.getDataValidadeCnh().compareTo(DataHoraFactory.getData()) <= 0)) {
                        lista.add(motorista.getId());
                    }
                }
            }
        }
        return lista;
    }

    /**
     * Drivers are shown when any of the shipping, CT-e or manifest modules is active.
     */
    public boolean isExibirMotorista() {
        if (ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO)
                || ModuloManager.getInstance().isAtivo(Modulo.CTE)
                || ModuloManager.getInstance().isAtivo(Modulo.MANIFESTO)) {
            return true;
        }
        return false;
    }

    /**
     * A null or empty list returns an empty string without querying the DAO.
     */
    public String buscarEmailsDeSeguradoras(List<Long> idEntidade) {
        if (Util.listNullOrEmpty(idEntidade)) {
            return "";
        }
        return getDao().buscarEmailsDeSeguradoras(idEntidade);
    }

    public List<Long> buscaIdsPorCodigos(List<String> codigos) {
        return getDao().buscaIdsPorCodigos(codigos);
    }

    public List<Map<String, Object>> buscarAniversariantesDoDia() {
        return getDao().buscarAniversariantesDoDia();
    }

    public Map<Long, Map<String, Object>> buscaDadosAtuaisFornecedorCarregarCotacao(Long idCotacao) {
        return getDao().buscaDadosAtuaisFornecedorCarregarCotacao(idCotacao);
    }

    public List<Entidade> buscarFornecedoresDoGrupoDeFornecedor(Long idGrupoFornecedor) {
        return getDao().buscarFornecedoresDoGrupoDeFornecedor(idGrupoFornecedor);
    }

    public String buscarEstadoEntidade(Long idEntidade) {
        return getDao().buscarEstadoEntidade(idEntidade);
    }

    /**
     * Builds a card acquirer from contributor data, flagged both as acquirer and as client, and
     * linked to the operator when one is given. Name and company name are cut to the domain size,
     * the phone keeps only the first piece of its split text, and location is filled only on a CEP
     * hit. The result is saved through gravar.
     */
    public void criaAdquirenteParaCartaoEBandeiras(Sessao sessao, String cnpjAdquirente, OperadoraConciflex operadora, Contribuinte contribuinte) throws UnicoMensagemUsuarioException {
        Entidade adquirente = null;
        if (contribuinte != null) {
            adquirente = new Entidade();
            adquirente.setCodigo(getCodigoUnico(sessao));
            adquirente.setTipoPessoa(TipoPessoa.JURIDICA);
            if (operadora != null) {
                adquirente.setIdOperadoraConciliacao(operadora.getId());
            }
            adquirente.setAdquirente(1);
            adquirente.setCliente(1);
            adquirente.setEmail(contribuinte.getEmail());

            int tamNomeEntidade = Dominio.NOME_ENTIDADE.getTamanho();

            String razaoSocial = contribuinte.getRazaoSocial();
            // Example: a domain size of 60 and a 70-character company name keeps 60 characters.
            // The trade name is cut the same way only when present.
            if (razaoSocial.length() > tamNomeEntidade) {
                razaoSocial = razaoSocial.substring(0, tamNomeEntidade);
            }

            String nomeFantasia = contribuinte.getFantasia();
            if (!Util.stringNullOrEmpty(nomeFantasia) && nomeFantasia.length() > tamNomeEntidade) {
                nomeFantasia = nomeFantasia.substring(0, tamNomeEntidade);
            }

            adquirente.setNome(nomeFantasia);
            adquirente.setRazaoSocial(razaoSocial);
            adquirente.setCnpjCpf(Util.formatarStringComVerificacao(cnpjAdquirente, Util.mascararCpfCnpj(cnpjAdquirente)));
            setInscricaoEstadualTipoContribuinteNovaEntidade(adquirente, contribuinte.getIE(), null);


            String[] telefones = contribuinte.getTelefone().split("");
            if (Util.stringNullOrEmpty(telefones[0]) == false) {
                adquirente.setTelefone(telefones[0]);
            }

            // Endereço
            Endereco endereco = new Endereco();
            // The street number is cut to the dictionary column size, while the street and
            // district are capped at 50 characters.
            String numero = contribuinte.getNumero();
            Tabela tabela = DicionarioDados.getInstance().getTabela(XorStringDecoderB.decryptWithFixedKey(""));
            if (tabela != null) {
                Coluna coluna = tabela.getColuna(XorStringDecoderB.decryptWithFixedKey(""));
                if (coluna != null && !Util.stringNullOrEmpty(numero)) {
                    if (numero.length() > coluna.getTamanho()) {
                        numero = numero.substring(0, coluna.getTamanho());
                    }
                }
            }
            endereco.setNumero(numero);
            String logradouro = contribuinte.getEndereco();
            endereco.setEndereco((logradouro.length() > 50) ? logradouro.substring(0, 50) : logradouro);
            String bairro = contribuinte.getBairro();
            endereco.setBairro((bairro.length() > 50) ? bairro.substring(0, 50) : bairro);

            // A fixed character is removed from the CEP text and the result is formatted before
            // the CEP table lookup.
            String cep = Util.formatarString(contribuinte.getCEP().replace(XorStringDecoderB.decryptWithFixedKey(""), ""), "");
            endereco.setCep(cep);
            Cep cepTO = CepRN.getInstance().buscarPorCep(sessao, cep);
            if (cepTO != null) {
                endereco.setIdCidade(cepTO.getIdCidade());
                endereco.setIdEstado(cepTO.getIdEstado());
                Estado estado = EstadoRN.getInstance().buscarPorId(cepTO.getIdEstado());
                if (estado != null) {
                    endereco.setIdPais(estado.getIdPais());

                    // Same single-state country confirmation as in the NF-e and CT-e paths.
                    if (estado.getCodigo().equals(XorStringDecoderB.decryptWithFixedKey(""))) {
                        Pais pais = PaisRN.getInstance().buscarPorId(estado.getIdPais());
                        if (pais != null) {
                            endereco.setIdPais(pais.getId());
                        }
                    }
                }
            }
            adquirente.setEndereco(endereco);
        }
        // Saves through gravar with a first argument of 0 instead of calling incluir.
        gravar(0, adquirente, sessao);
    }

    /**
     * Plain DAO lookup of an acquirer id by its integer operator code.
     */
    public Long getIdAdquirentePorCodigoOperadoraConciflex(Integer cnpjAdquirenteRedeCreddito) {
        return getDao().getIdAdquirentePorCodigoOperadoraConciflex(cnpjAdquirenteRedeCreddito);
    }

    /**
     * The filial, the CPF-only flag and the count are passed to the DAO unchanged.
     */
    public List<ClienteScanntechDTO> buscarListaClientesEnvioScanntech(Filial filial, boolean somenteClientesCPF, int qtd) {
        return getDao().buscarListaClientesEnvioScanntech(filial, somenteClientesCPF, qtd);
    }

    public List<PromocaoEntidade> buscarListaPorIdPromocaoScanntech(Long idPromocao) {
        return getDao().buscarListaPorIdPromocaoScanntech(idPromocao);
    }

    /**
     * Paged client list for mobile, with the session forwarded so the DAO can apply session-based
     * rules.
     */
    public List<ClienteREST> buscarListaClientesMobile(Integer inicio, Integer quantidade, Sessao sessao) {
        return getDao().buscarListaClientesMobile(inicio, quantidade, sessao);
    }
}
