/*
 * Connects to a paint dispenser's external database and turns its data into local records and
 * DavItem order lines. getConnection opens one JDBC connection on demand and keeps it in the
 * connection field, and the order-import methods reuse it; the six catalog methods instead read
 * from a Connection the caller passes in. importarOcamentos reads order headers and, for each one,
 * calls importarItensOcamento, which matches dispenser codes to local Produto records. Item rows
 * whose product code has no local dispenser product are skipped, so catalog data must already be
 * imported for order lines to appear. importarColorantesItensOrcamento adds colorant lines scaled
 * by packaging volume.
 */
package br.telnerio.commons.modulo.maquinatinta.regranegocio;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SGBD;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.dispenser.DispenserBase;
import br.telnerio.commons.domain.pojo.dispenser.DispenserColorante;
import br.telnerio.commons.domain.pojo.dispenser.DispenserCor;
import br.telnerio.commons.domain.pojo.dispenser.DispenserEmbalagem;
import br.telnerio.commons.domain.pojo.dispenser.DispenserGrupo;
import br.telnerio.commons.domain.pojo.dispenser.DispenserProduto;
import br.telnerio.commons.domain.pojo.dispenser.DispenserProdutoRelacionado;
import br.telnerio.commons.domain.pojo.enuns.FabricanteTintas;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.Textos;

/**
 * Implements Dispenser for one manufacturer, and every catalog record and DavItem built here is
 * tagged with the same FabricanteTintas constant.
 */
@SuppressFBWarnings(
        value = {"DMI_CONSTANT_DB_PASSWORD","SQL_PREPARED_STATEMENT_GENERATED_FROM_NONCONSTANT_STRING"},
        justification = "Mantido por compatibilidade")
public class SuvinilTintas implements Dispenser {  
    
    // Cached connection shared by the order-import methods. It is null until the first
    // getConnection call and is replaced whenever it is found closed, so closing it elsewhere only
    // forces a reconnect on the next call.
    private Connection connection;

    // Returns the cached connection and builds a new one only when the field is null or the
    // connection reports closed. The server and port come from branch properties 225 and 226 of
    // the session's filial, and the database, user and password come from Textos. A failure to
    // connect is rethrown wrapped in UnicoException.
    @Override
    public Connection getConnection(final Sessao sessao) {
        try {
            if (this.connection == null || this.connection.isClosed()) {
                // Both properties are read per call and per branch, so a reconnect picks up any
                // change to the server or port settings.
                final String PROPRIEDADE_SERVIDOR_TINTA = PropriedadeRN.getInstance().getPropriedadeString(sessao.getFilial(), 225);
                final String PROPRIEDADE_PORTA_TINTA = PropriedadeRN.getInstance().getPropriedadeString(sessao.getFilial(), 226);

                String database = Textos.obterTexto("");
                String usuario = Textos.obterTexto("");
                String senha = Textos.obterTexto("");
                // Monta a URL substituindo servidor, porta e banco
                String url = SGBD.SQLSERVER.getUrl();
                // String.replace swaps every occurrence of the token, not just the first one.
                url = url.replace(Textos.obterTexto(""), PROPRIEDADE_SERVIDOR_TINTA);
                url = url.replace(Textos.obterTexto(""), PROPRIEDADE_PORTA_TINTA);
                url = url.replace(Textos.obterTexto(""), database);
                // DriverManager picks the JDBC driver that accepts this URL, and the result
                // becomes the new cached connection.
                this.connection = DriverManager.getConnection(url, usuario, senha);
            }
        } catch (SQLException e) {
            throw new UnicoException(Textos.obterTexto(""), e);
        }
        return this.connection;
    }

    // Returns one map per order header, with filters on code and date added only when they are
    // given. Each map holds a false flag, the header values read from the row, a total rounded to
    // two places and the header's item list. That list is built by a nested call while this result
    // set is still open.
    @Override
    public List<HashMap<String, Object>> importarOcamentos(final Sessao sessao, final int codigoOrcamento, final LocalDate dataInicial) throws UnicoMensagemUsuarioException {

        List<HashMap<String, Object>> listaOrcamento = new ArrayList<HashMap<String, Object>>();
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        String sql = Textos.obterTexto("");
        // A code of zero or less adds no code filter. For example, 15 appends a filter text
        // followed by 15.
        if (codigoOrcamento > 0) {
            sql += Textos.obterTexto("") + codigoOrcamento;
        }
        // A null date adds no date filter. Otherwise the date is formatted by Util.formataDataHora
        // and placed between two pieces of Textos text.
        if (dataInicial != null) {
            sql += Textos.obterTexto("") + Util.formataDataHora(dataInicial, "") + Textos.obterTexto("");
        }
        // The closing text is always appended, with or without filters.
        sql += Textos.obterTexto("");
        try {
            preparedStatement = this.getConnection(sessao).prepareStatement(sql);
            resultSet = preparedStatement.executeQuery();
            while (resultSet.next()) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put(Textos.obterTexto(""), false);
                map.put("", resultSet.getInt(Textos.obterTexto("")));
                map.put("", DataHoraFactory.date2LocalDate(resultSet.getDate(Textos.obterTexto(""))));
                map.put("", resultSet.getBigDecimal(Textos.obterTexto("")));
                // HALF_EVEN rounding to two places turns 10.125 into 10.12 and 10.135 into 10.14.
                map.put(Textos.obterTexto(""), resultSet.getBigDecimal(Textos.obterTexto("")).setScale(2, RoundingMode.HALF_EVEN));
                // Runs a second query per header on the same cached connection. Any
                // UnicoMensagemUsuarioException from the item import propagates out and ends the
                // whole header import.
                map.put(Textos.obterTexto(""), this.importarItensOcamento(sessao, resultSet.getInt(Textos.obterTexto("")), DataHoraFactory.date2LocalDate(resultSet.getDate(Textos.obterTexto("")))));
                listaOrcamento.add(map);
            }
            resultSet.close();
            preparedStatement.close();
            // Closes the shared connection after all headers are read, so the next getConnection
            // call reopens it.
            this.getConnection(sessao).close();
        } catch (SQLException e) {
            throw new UnicoException(Textos.obterTexto(""), e);
        } finally {
            // The finally block closes the statement and result set if the error path left them
            // open. A failure while closing is only logged, so the original exception or the
            // result is kept.
            try {
                if (preparedStatement != null && !preparedStatement.isClosed()) {
                    preparedStatement.close();
                }
                if (resultSet != null && !resultSet.isClosed()) {
                    resultSet.close();
                }
            } catch (SQLException e) {
                LogSistema.escreve(Log.SQL, Textos.obterTexto(""));
            }
        }
        return listaOrcamento;

    }

    // Builds one DavItem per row of the order's items, queried by order code and date. The
    // DispenserProduto found by code is required, and its related products are scanned for one
    // whose unit of measure equals the packaging's referenced unit. That product supplies the
    // code, name, unit and price. If no related product matches, the whole call fails with a user
    // message.
    @Override
    public List<DavItem> importarItensOcamento(final Sessao sessao, final int codigoOrcamento, final LocalDate dataOrcamento) throws UnicoMensagemUsuarioException {
        List<DavItem> listItemDavs = new ArrayList<DavItem>();


        // Try-with-resources closes the statement and result set on every path but leaves the
        // cached connection open for the caller.
        try (PreparedStatement preparedStatement = this.getConnection(sessao).prepareStatement(Textos.obterTexto("") + codigoOrcamento + Textos.obterTexto("") + Util.formataDataHora(dataOrcamento, "") + Textos.obterTexto(""));
                ResultSet resultSet = preparedStatement.executeQuery();) {
           
            while (resultSet.next()) {
            	
                DispenserProduto dispenserProduto = DispenserProdutoRN.getInstance().buscarPorCodigo(resultSet.getString(Textos.obterTexto("")));
                List<DispenserProdutoRelacionado> dispenserProdutoRelacionados = null;
                // An unknown dispenser product code skips the row without an error.
                if (dispenserProduto != null) {
                	dispenserProdutoRelacionados = DispenserProdutoRelacionadoRN.getInstance().getListaPorIdProdutoDispenser(dispenserProduto.getId());
                } else {
                	continue;
                }
                Produto produtoBase = null;
                // The complement text starts as the dispenser product description, a separator and
                // a column value. The base description is appended below only when the base code
                // is known.
                String complementoItem = dispenserProduto.getDescricao() + Textos.obterTexto("") + resultSet.getString(Textos.obterTexto(""));

                DispenserBase dispenserBase = DispenserBaseRN.getInstance().buscarPorCodigo(resultSet.getString(Textos.obterTexto("")));
                DispenserEmbalagem dispenserEmbalagem = DispenserEmbalagemRN.getInstance().buscarPorCodigo(resultSet.getString(Textos.obterTexto("")));

                if (dispenserBase != null) {
                	complementoItem += Textos.obterTexto("") + dispenserBase.getDescricao();
                }
                // Each match overwrites produtoBase, so when several related products share the
                // unit, the last one in the list wins.
                for (DispenserProdutoRelacionado dispenserProdutoRelacionado : dispenserProdutoRelacionados) {
                	
                		// When the packaging code is unknown, nothing can match, so the exception
                		// below is raised for that row.
                		if (dispenserEmbalagem != null) {
                			Produto produto = ProdutoRN.getInstance().buscarPorId(dispenserProdutoRelacionado.getIdProduto());
                			if (produto != null && produto.getIdUnidadeMedida().equals(dispenserEmbalagem.getIdUnidadeMedidaReferenciada())) {
                				produtoBase = produto;
                			}
                		}
                }

                if (produtoBase == null) {
                    throw new UnicoMensagemUsuarioException(Textos.obterTexto(""),
                            Textos.obterTexto(""));
                }
                
                BigDecimal precoBase = produtoBase.getPreco();
                // The decimal count is taken from a row value and has a minimum of 2. For example,
                // a count of 1 becomes 2, so a base price of 12.3456 is stored as 12.35.
                int casasDecimais = Util.getCasasDecimais(resultSet.getBigDecimal(Textos.obterTexto("")));

                if (casasDecimais < 2) {
                    casasDecimais = 2;
                }
                

                DavItem davitem = new DavItem();
                // A brinde of 0 and selecionado true mark the line as a normal item that is
                // already chosen.
                davitem.setBrinde(0);
                davitem.setSelecionado(true);
                davitem.setCodigoBaseDispenser(resultSet.getString(Textos.obterTexto("")));
                davitem.setCodigoCorDispenser(resultSet.getString(Textos.obterTexto("")));
                davitem.setCodigoEmbalagemDispenser(resultSet.getString(Textos.obterTexto("")));
                davitem.setCodigoGrupoDispenser(resultSet.getString(Textos.obterTexto("")));
                davitem.setCodigoOrcamentoDispenser(resultSet.getString(Textos.obterTexto("")));
                davitem.setCodigoProduto(produtoBase.getCodigo());
                davitem.setCodigoProdutoDispenser(resultSet.getString(Textos.obterTexto("")));
                davitem.setDataInclusao(DataHoraFactory.getData());
                davitem.setDesconto(BigDecimal.ZERO);
                davitem.setDescontoSubTotal(BigDecimal.ZERO);
                davitem.setFabricanteDispenser(FabricanteTintas.SUVINIL);
                davitem.setFatorConversao(BigDecimal.ONE);
                davitem.setIdproduto(produtoBase.getId());
                davitem.setIdUnidadeMedida(produtoBase.getIdUnidadeMedida());
                davitem.setNomeProduto(produtoBase.getNome());
                // Only preco is rounded. precoComAcrecimo keeps the unrounded product price.
                davitem.setPreco(precoBase.setScale(casasDecimais, RoundingMode.HALF_EVEN));
                davitem.setPrecoComAcrecimo(precoBase);
                davitem.setProduto(produtoBase.getCodigo());
                // The quantity is rescaled to the decimal count of a second row value, with
                // HALF_EVEN rounding.
                davitem.setQuantidade(resultSet.getBigDecimal(Textos.obterTexto("")).setScale(Util.getCasasDecimais(resultSet.getBigDecimal(Textos.obterTexto(""))), RoundingMode.HALF_EVEN));
                davitem.setUnidadeMedida(produtoBase.getUnidadeMedida());
                davitem.setNomeCorDispenser(resultSet.getString(Textos.obterTexto("")));
                davitem.setComplementoItem(complementoItem);
                davitem.setDataOrcamentoDispenser(DataHoraFactory.date2LocalDate(resultSet.getDate(Textos.obterTexto(""))));

                if (dispenserEmbalagem != null) {
                    davitem.setNomeEmbalagemDispenser(dispenserEmbalagem.getDescricao());
                }

                // Group and product display names are looked up by the codes just stored on the
                // item, and each name is left unset when its code is unknown.
                DispenserGrupo dispenserGrupo = DispenserGrupoRN.getInstance().buscarPorCodigo(davitem.getCodigoGrupoDispenser());
                if (dispenserGrupo != null) {
                    davitem.setNomeGrupoDispenser(dispenserGrupo.getDescricao());
                }

                DispenserProduto dProduto = DispenserProdutoRN.getInstance().buscarPorCodigo(davitem.getCodigoProdutoDispenser());
                if (dProduto != null) {
                    davitem.setNomeProdutoDispenser(dProduto.getDescricao());
                }

                
                listItemDavs.add(davitem);
            }

        } catch (SQLException e) {
            throw new UnicoException(Textos.obterTexto(""), e);
        }

        return listItemDavs;
    }

    // Builds colorant DavItems for one group, product, base and color, which are bound in that
    // order as the four query parameters. Each row's quantity is scaled by the ratio of the target
    // packaging volume to the row's packaging volume. A row whose colorant code is unknown yields
    // no item.
    @Override
    public List<DavItem> importarColorantesItensOrcamento(
            final Sessao sessao,
            final DispenserGrupo dispenserGrupo,
            final DispenserProduto dispenserProduto,
            final DispenserBase dispenserBase,
            final DispenserCor dispenserCor,
            final DispenserEmbalagem dispenserEmbalagem,
            BigDecimal fatorQuantidade) {

        List<DavItem> davItems = new ArrayList<DavItem>();
        try {
            PreparedStatement preparedStatement;

            preparedStatement = this.getConnection(sessao).prepareStatement(Textos.obterTexto(""));
            preparedStatement.setString(1, dispenserGrupo.getCodigo());
            preparedStatement.setString(2, dispenserProduto.getCodigo());
            preparedStatement.setString(3, dispenserBase.getCodigo());
            preparedStatement.setString(4, dispenserCor.getCodigo());

            ResultSet resultSet = preparedStatement.executeQuery();

            while (resultSet.next()) {

            	// The ratio defaults to 1 when the row's packaging code is unknown, so the
            	// quantity is then used as read.
            	BigDecimal proporcao = BigDecimal.ONE;
            	DispenserEmbalagem dispenserEmbalagemColorante = DispenserEmbalagemRN.getInstance().buscarPorCodigo(resultSet.getString(Textos.obterTexto("")));
            	if (dispenserEmbalagemColorante != null) {
            			BigDecimal volumeProduto = dispenserEmbalagem.getVolume();
            			BigDecimal volumeBase = dispenserEmbalagemColorante.getVolume();
            			// The division keeps 20 places. For example, a target volume of 3.6 over a
            			// row volume of 0.9 gives a ratio of 4.
            			proporcao = volumeProduto.divide(volumeBase, 20, RoundingMode.HALF_EVEN);
            	}
                DispenserColorante dispenserColorante = DispenserColoranteRN.getInstance().buscarPorCodigo(resultSet.getString(Textos.obterTexto("")));

                if (dispenserColorante != null) {
                    Produto produtoColorante = ProdutoRN.getInstance().buscarPorId(dispenserColorante.getIdProdutoReferenciado());

                    DavItem davitem = new DavItem();

                    if (produtoColorante != null) {
                        BigDecimal precoProduto = produtoColorante.getPreco();
                        // The quantity is the row value times the ratio, rounded to the colorant
                        // product's decimal count, and then multiplied by fatorQuantidade without
                        // rounding again. For example, 1.25 × 4 at 3 places is 5.000, and with a
                        // factor of 2 it becomes 10.000.
                        BigDecimal quantidadeItem = resultSet.getBigDecimal(Textos.obterTexto("")).multiply(proporcao).setScale(produtoColorante.getCasasDecimais().intValue(), RoundingMode.HALF_EVEN);
                        quantidadeItem = quantidadeItem.multiply(fatorQuantidade);
                        davitem.setBrinde(0);
                        davitem.setCodigoBaseDispenser(dispenserBase.getCodigo());
                        davitem.setCodigoCorDispenser(dispenserCor.getCodigo());
                        davitem.setCodigoEmbalagemDispenser(dispenserEmbalagem.getCodigo());
                        davitem.setCodigoGrupoDispenser(dispenserGrupo.getCodigo());
                        davitem.setCodigoProduto(produtoColorante.getCodigo());
                        davitem.setCodigoProdutoDispenser(dispenserProduto.getCodigo());
                        davitem.setDataInclusao(DataHoraFactory.getData());
                        davitem.setDesconto(BigDecimal.ZERO);
                        davitem.setDescontoSubTotal(BigDecimal.ZERO);
                        davitem.setFabricanteDispenser(FabricanteTintas.SUVINIL);
                        davitem.setFatorConversao(BigDecimal.ONE);
                        davitem.setIdproduto(produtoColorante.getId());
                        davitem.setIdUnidadeMedida(produtoColorante.getIdUnidadeMedida());
                        davitem.setNomeProduto(produtoColorante.getNome());
                        // The product price is used as is for both preco and precoComAcrecimo,
                        // with no rounding.
                        davitem.setPreco(precoProduto);
                        davitem.setPrecoComAcrecimo(precoProduto);
                        davitem.setProduto(produtoColorante.getCodigo());
                        davitem.setQuantidade(quantidadeItem);
                        davitem.setUnidadeMedida(produtoColorante.getUnidadeMedida());
                        davitem.setNomeCorDispenser(dispenserCor.getNomeCor());
                    }

                    davItems.add(davitem);
                }
            }

            // Only the statement and result set are closed here, so the cached connection stays
            // open.
            resultSet.close();
            preparedStatement.close();

        } catch (SQLException e) {
            throw new UnicoException(Textos.obterTexto(""), e);
        }
        return davItems;
    }

    // Upserts dispenser groups from the caller's connection. For each row, the group is looked up
    // by code, created with that code if it is absent, and then given the manufacturer and
    // description. incluir is called for new groups and alterar for existing ones. An SQL error or
    // a business error from incluir or alterar stops the loop and is rethrown as a user message
    // that carries the original message text.
    @Override
    public void importarGrupos(final Sessao sessao, final Connection conn) throws UnicoMensagemUsuarioException {
        try {
            PreparedStatement preparedStatement = conn.prepareStatement(Textos.obterTexto(""));
            ResultSet resultSet = preparedStatement.executeQuery();

            DispenserGrupo dispenserGrupo;
            boolean novo;
            while (resultSet.next()) {
                // The flag is reset on each row so that only groups created in this pass go to
                // incluir.
                novo = false;

                dispenserGrupo = DispenserGrupoRN.getInstance().buscarPorCodigo(resultSet.getString(Textos.obterTexto("")));

                if (dispenserGrupo == null) {
                    dispenserGrupo = new DispenserGrupo();
                    dispenserGrupo.setCodigo(resultSet.getString(Textos.obterTexto("")));
                    novo = true;
                }

                dispenserGrupo.setFabricante(FabricanteTintas.SUVINIL);
                dispenserGrupo.setDescricao(resultSet.getString(Textos.obterTexto("")));

                if (novo) {
                    DispenserGrupoRN.getInstance().incluir(dispenserGrupo, sessao);
                } else {
                    DispenserGrupoRN.getInstance().alterar(dispenserGrupo, sessao);
                }
            }

            resultSet.close();
            preparedStatement.close();
        } catch (SQLException | UnicoMensagemUsuarioException e) {
            throw new UnicoMensagemUsuarioException(Textos.obterTexto(""), Textos.obterTexto("") + e.getMessage());
        }
    }

    @Override
    public void importarProdutos(final Sessao sessao, final Connection conn) throws UnicoMensagemUsuarioException {
        try {
            PreparedStatement preparedStatement = conn.prepareStatement(Textos.obterTexto(""));
            ResultSet resultSet = preparedStatement.executeQuery();

            DispenserProduto dispenserProduto;
            boolean novo;
            while (resultSet.next()) {
                novo = false;

                dispenserProduto = DispenserProdutoRN.getInstance().buscarPorCodigo(resultSet.getString(Textos.obterTexto("")));

                if (dispenserProduto == null) {
                    dispenserProduto = new DispenserProduto();
                    dispenserProduto.setCodigo(resultSet.getString(Textos.obterTexto("")));
                    novo = true;
                }

                dispenserProduto.setFabricante(FabricanteTintas.SUVINIL);
                dispenserProduto.setDescricao(resultSet.getString(Textos.obterTexto("")));

                if (novo) {
                    DispenserProdutoRN.getInstance().incluir(dispenserProduto, sessao);
                } else {
                    DispenserProdutoRN.getInstance().alterar(dispenserProduto, sessao);
                }
            }

            resultSet.close();
            preparedStatement.close();
        } catch (SQLException | UnicoMensagemUsuarioException e) {
            throw new UnicoMensagemUsuarioException(Textos.obterTexto(""), Textos.obterTexto("") + e.getMessage());
        }
    }

    @Override
    public void importarBases(final Sessao sessao, final Connection conn) throws UnicoMensagemUsuarioException {
        try {
            PreparedStatement preparedStatement = conn.prepareStatement(Textos.obterTexto(""));
            ResultSet resultSet = preparedStatement.executeQuery();

            DispenserBase dispenserBase;
            boolean novo;
            while (resultSet.next()) {
                novo = false;

                dispenserBase = DispenserBaseRN.getInstance().buscarPorCodigo(resultSet.getString(Textos.obterTexto("")));

                if (dispenserBase == null) {
                    dispenserBase = new DispenserBase();
                    dispenserBase.setCodigo(resultSet.getString(Textos.obterTexto("")));
                    novo = true;
                }

                dispenserBase.setFabricante(FabricanteTintas.SUVINIL);
                dispenserBase.setDescricao(resultSet.getString(Textos.obterTexto("")));

                if (novo) {
                    DispenserBaseRN.getInstance().incluir(dispenserBase, sessao);
                } else {
                    DispenserBaseRN.getInstance().alterar(dispenserBase, sessao);
                }
            }
            resultSet.close();
            preparedStatement.close();
        } catch (SQLException | UnicoMensagemUsuarioException e) {
            throw new UnicoMensagemUsuarioException(Textos.obterTexto(""), Textos.obterTexto("") + e.getMessage());
        }
    }

    @Override
    public void importarEmbalagens(final Sessao sessao, final Connection conn) throws UnicoMensagemUsuarioException {
        try {
            PreparedStatement preparedStatement = conn.prepareStatement(Textos.obterTexto(""));
            ResultSet resultSet = preparedStatement.executeQuery();

            DispenserEmbalagem dispenserEmbalagem;
            boolean novo;
            while (resultSet.next()) {
                novo = false;
                dispenserEmbalagem = DispenserEmbalagemRN.getInstance().buscarPorCodigo(resultSet.getString(Textos.obterTexto("")));
                if (dispenserEmbalagem == null) {
                    dispenserEmbalagem = new DispenserEmbalagem();
                    dispenserEmbalagem.setCodigo(resultSet.getString(Textos.obterTexto("")));
                    novo = true;
                }
                dispenserEmbalagem.setFabricante(FabricanteTintas.SUVINIL);
                dispenserEmbalagem.setDescricao(resultSet.getString(Textos.obterTexto("")));
                // The volume is overwritten on every run, so a later import changes the colorant
                // ratios computed from it.
                dispenserEmbalagem.setVolume(resultSet.getBigDecimal(Textos.obterTexto("")));
                if (novo) {
                    DispenserEmbalagemRN.getInstance().incluir(dispenserEmbalagem, sessao);
                } else {
                    DispenserEmbalagemRN.getInstance().alterar(dispenserEmbalagem, sessao);
                }
            }
            resultSet.close();
            preparedStatement.close();
        } catch (SQLException | UnicoMensagemUsuarioException e) {
            throw new UnicoMensagemUsuarioException(Textos.obterTexto(""), Textos.obterTexto("") + e.getMessage());
        }
    }

    @Override
    public void importarCores(final Sessao sessao, final Connection conn) throws UnicoMensagemUsuarioException {
        try {
            PreparedStatement preparedStatement = conn.prepareStatement(Textos.obterTexto(""));
            ResultSet resultSet = preparedStatement.executeQuery();

            DispenserCor dispenserCor;
            boolean novo;
            while (resultSet.next()) {
                novo = false;

                dispenserCor = DispenserCorRN.getInstance().buscarPorCodigo(resultSet.getString(Textos.obterTexto("")));

                if (dispenserCor == null) {
                    dispenserCor = new DispenserCor();
                    dispenserCor.setCodigo(resultSet.getString(Textos.obterTexto("")));
                    novo = true;
                }

                dispenserCor.setFabricante(FabricanteTintas.SUVINIL);
                dispenserCor.setCodigoBase(resultSet.getString(Textos.obterTexto("")));
                dispenserCor.setCodigoEmbalagem(resultSet.getString(Textos.obterTexto("")));
                dispenserCor.setCodigoGrupo(resultSet.getString(Textos.obterTexto("")));
                dispenserCor.setCodigoProduto(resultSet.getString(Textos.obterTexto("")));
                dispenserCor.setDescricao(resultSet.getString(Textos.obterTexto("")));
                dispenserCor.setNomeCor(resultSet.getString(Textos.obterTexto("")));
                if (novo) {
                    DispenserCorRN.getInstance().incluir(dispenserCor, sessao);
                } else {
                    DispenserCorRN.getInstance().alterar(dispenserCor, sessao);
                }
            }

            resultSet.close();
            preparedStatement.close();
        } catch (SQLException | UnicoMensagemUsuarioException e) {
            throw new UnicoMensagemUsuarioException(Textos.obterTexto(""), Textos.obterTexto("") + e.getMessage());
        }
    }

    @Override
    public void importarColorantes(final Sessao sessao, final Connection connection) throws UnicoMensagemUsuarioException {
        try {
            PreparedStatement preparedStatement = connection.prepareStatement(Textos.obterTexto(""));
            ResultSet resultSet = preparedStatement.executeQuery();
            DispenserColorante dispenserColorante;
            boolean novo;
            while (resultSet.next()) {
                novo = false;
                dispenserColorante = DispenserColoranteRN.getInstance().buscarPorCodigo(resultSet.getString(Textos.obterTexto("")));

                if (dispenserColorante == null) {
                    dispenserColorante = new DispenserColorante();
                    dispenserColorante.setCodigo(resultSet.getString(Textos.obterTexto("")));
                    novo = true;
                }

                dispenserColorante.setFabricante(FabricanteTintas.SUVINIL);
                dispenserColorante.setDescricao(resultSet.getString(Textos.obterTexto("")));
                // The sigla is overwritten on every run along with the description.
                dispenserColorante.setSigla(resultSet.getString(Textos.obterTexto("")));

                if (novo) {
                    DispenserColoranteRN.getInstance().incluir(dispenserColorante, sessao);
                } else {
                    DispenserColoranteRN.getInstance().alterar(dispenserColorante, sessao);
                }
            }

            resultSet.close();
            preparedStatement.close();
        } catch (SQLException | UnicoMensagemUsuarioException e) {
            throw new UnicoMensagemUsuarioException(Textos.obterTexto(""), Textos.obterTexto("") + e.getMessage());
        }
    }

}
