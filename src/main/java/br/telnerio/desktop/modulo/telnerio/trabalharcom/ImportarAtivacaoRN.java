/*
 * Reads license activations for a date range from a separate database over JDBC, in three groups
 * (principal, user and accessory), then either writes them as sales contracts and contract items
 * or shows them in a landscape report. importarAtivacoes is the entry point. It empties the three
 * instance lists and fills them through the three import methods, which share one lazily opened
 * connection and pass each row to verificarAtivacao. It then calls gravarAtivacoes inside a
 * ConnectionSql transaction, or gerarRelatorio. The lists and the connection belong to the single
 * instance from getInstance, so runs need to happen one at a time.
 */
package br.telnerio.desktop.modulo.telnerio.trabalharcom;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.ProdutoLicenca;
import br.telnerio.commons.core.licenca.ProdutoLicencaRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Ativacao;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.vendas.ContratoVenda;
import br.telnerio.commons.domain.pojo.vendas.ContratoVendaItem;
import br.telnerio.commons.domain.pojo.vendas.StatusContrato;
import br.telnerio.commons.domain.pojo.vendas.StatusContratoVendaItem;
import br.telnerio.commons.modulo.contrato.regranegocio.ContratoVendaItemRN;
import br.telnerio.commons.modulo.contrato.regranegocio.ContratoVendaRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.XorStringDecoderA;

@SuppressFBWarnings(value = {"DMI_CONSTANT_DB_PASSWORD", "SQL_PREPARED_STATEMENT_GENERATED_FROM_NONCONSTANT_STRING"},justification = "fonte é criptografado")
public class ImportarAtivacaoRN {
  private static final String HOST    = "";
  private static final String PORTA   = "";
  private static final String BASE    = "";
  private static final String USUARIO = "";
  private static final String SENHA   = "";
  // Opened on first use by getConnection and shared by the three import queries of one run. The
  // finally block of importarAtivacoes closes it and sets it back to null, so the next run opens a
  // new one.
  private Connection connection;
  // The one instance getInstance hands out. Because of this, the lists and the connection below
  // carry over between calls until the next run clears them.
  private static ImportarAtivacaoRN instance;
  // Rows from importarAtivacaoPrincipal. gravarAtivacoes may create a new contract for each, and
  // the report prints them first without null checks on their numeric fields.
  private List<Ativacao> ativacoes = new ArrayList<>();
  // Rows from importarAtivacaoUsuario. Each may add one item to an existing contract and raise its
  // user count.
  private List<Ativacao> usuarios = new ArrayList<>();
  // Rows from importarAtivacaoAcessorio. Each may add one item to an existing contract and may
  // change that contract's type.
  private List<Ativacao> acessorios = new ArrayList<>();
 
  // Creates the instance on the first call and returns that same instance on every later call.
  public static ImportarAtivacaoRN getInstance() {
    if (instance == null) {
      instance = new ImportarAtivacaoRN();
    }
    return instance;
  }

  // Runs one import for the inclusive range dataInicial to dataFinal. With gerarContratos true,
  // the writes happen between ConnectionSql.inicioTransacao and commit, and a message is shown
  // afterwards. With false, nothing is written and the report is opened instead. A
  // UnicoMensagemUsuarioException from either branch goes to UnicoTratamentoExcecao.tratarErro,
  // while UnicoException from the imports passes on to the caller.
  public void importarAtivacoes(Sessao sessao, LocalDate dataInicial, LocalDate dataFinal, boolean gerarContratos) {
    try {
      // The lists are emptied first because the instance is shared; without this, rows from an
      // earlier run would be written or printed again.
      ativacoes.clear();
      usuarios.clear();
      acessorios.clear();

      // All three groups are loaded and checked before anything is written or printed, so both
      // branches below see the complete set.
      importarAtivacaoPrincipal(dataInicial, dataFinal);
      importarAtivacaoUsuario(dataInicial, dataFinal);
      importarAtivacaoAcessorio(dataInicial, dataFinal);

      if (gerarContratos) {
        // The commit is reached only if gravarAtivacoes returns normally; any exception thrown
        // inside it skips the commit.
        ConnectionSql.inicioTransacao();
        gravarAtivacoes(sessao);
        ConnectionSql.commit();
        MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""));
      } else {
        gerarRelatorio(dataInicial, dataFinal);
      }
      
    } catch (UnicoMensagemUsuarioException ex) {
      UnicoTratamentoExcecao.tratarErro(ex);
    } finally {
      // Closes the external connection whatever the outcome and sets the field to null so
      // getConnection reconnects next time. A failure while closing is rethrown as UnicoException.
      if (connection != null) {
        try {
          connection.close();
          connection = null;
        } 
        catch (SQLException ex) {
          throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), ex);
        }
      }
    }
  }
  


  // Annotates one activation for the report without writing anything. It finds the contract,
  // stores its code, and records the contract's key when a base-product activation carries a
  // different key. For user and accessory rows (principal false), it also records whether the key
  // prefix maps to a Produto and whether the contract already holds an item for that product with
  // the same information text.
  private void verificarAtivacao(Ativacao ativacao, boolean principal, boolean usuario) {
    // The matriz CNPJ takes precedence when present, otherwise the client CNPJ is used; this is
    // the same order gravarAtivacoes uses for user and accessory rows. importarAtivacaoPrincipal
    // does not set a matriz CNPJ.
    ContratoVenda contrato = ContratoVendaRN.getInstance().buscarContratoPorCNPJCliente(Util.stringNullOrEmpty(
        ativacao.getMatrizCNPJ()) ? ativacao.getClienteCNPJ()
        : ativacao.getMatrizCNPJ());
    // Resolved from the activation key; whether it is a base product decides if the key comparison
    // below applies and, for accessories, whether the client CNPJ is used as information text.
    ProdutoLicenca produtoLicenca = ProdutoLicencaRN.getInstance().getProduto(ativacao.getChave());

    if (contrato != null) {
      ativacao.setCodigoContrato(contrato.getCodigo());
      // Only base products are compared with the contract's own activation key. The differing
      // contract key is kept so the report can show it beside the contract code.
      if (produtoLicenca.isBase() && !ativacao.getChave().equalsIgnoreCase(contrato.getChaveAtivacao())) {
        ativacao.setLicencaPrincipalDiferente(contrato.getChaveAtivacao());
      }
    }

    if (!principal) {
      // Looks up the Produto by key prefix; the result sets the mapped flag and is required before
      // the duplicate check can run.
      Produto produto = buscarProduto(ativacao, "");
      ativacao.setCodigoMapeado(produto != null);
      if (contrato != null && produto != null) {
        String informacaoItem = null;
        // User items are identified by the key plus the formatted activation time, the same text
        // gravarAtivacoes stores in informacaoAdicional, so a row already imported is flagged as a
        // duplicate.
        if (usuario) {
          informacaoItem = ativacao.getChave() + XorStringDecoderA.decryptWithFixedKey("") + Util.formataDataHora(
                  ativacao.getDataAtivacao(), XorStringDecoderA.decryptWithFixedKey(""));
        } else {
          // Accessory items carry the client CNPJ only for non-base licenses whose product extra7
          // equals, ignoring case, one of two configured values; otherwise the lookup runs with
          // null information.
          if (!produtoLicenca.isBase() && produto.getExtra7() != null && (produto.getExtra7().equalsIgnoreCase(XorStringDecoderA.decryptWithFixedKey("")) || produto.getExtra7().equalsIgnoreCase(XorStringDecoderA.decryptWithFixedKey(""))) ) {
            informacaoItem = ativacao.getClienteCNPJ();
          }
        }
        // A non-null result means the contract already holds this product with this information
        // text; the report then shows the row as already present.
        ContratoVendaItem item = ContratoVendaItemRN.getInstance().buscarContratoVendaItemImportacaoAtivacao(contrato.getId(), produto.getId(), informacaoItem);
        ativacao.setItemDuplicado(item != null);
      }
    }
  }

  // Loads principal activations whose time lies between the start of dataInicial and the last
  // instant of dataFinal, builds an Ativacao per row, runs verificarAtivacao on it and appends it
  // to ativacoes. A SQLException from the query or the reads is rethrown as UnicoException, which
  // stops the run before anything is written.
  private void importarAtivacaoPrincipal(LocalDate dataInicial, LocalDate dataFinal) {
    // LocalTime.MIN and LocalTime.MAX widen the dates to whole days: a single selected day covers
    // 00:00 through 23:59:59.999999999 before formatting.
    LocalDateTime inicio = DataHoraFactory.of(dataInicial, LocalTime.MIN);
    LocalDateTime fim = DataHoraFactory.of(dataFinal, LocalTime.MAX);
    // The SQL is built by joining fixed pieces with the two formatted timestamps rather than by
    // binding parameters, so changing the date pattern changes the query text itself.
    String query = XorStringDecoderA.decryptWithFixedKey("") + Util.formataDataHora(inicio, XorStringDecoderA.decryptWithFixedKey(""))
        + XorStringDecoderA.decryptWithFixedKey("") + Util.formataDataHora(fim, XorStringDecoderA.decryptWithFixedKey(""))
        + XorStringDecoderA.decryptWithFixedKey("") ;
    
    // Try-with-resources closes the statement and the result set; the connection itself stays open
    // for the next import in the same run.
    try (PreparedStatement statement = getConnection().prepareStatement(query);
         ResultSet result = statement.executeQuery();) {
      
      while (result.next()) {
        Ativacao ativacao = new Ativacao();
        // The timestamp is converted through its Instant, so DataHoraFactory.ofInstant decides the
        // zone of the resulting local date-time.
        ativacao.setDataAtivacao(DataHoraFactory.ofInstant((result.getTimestamp(XorStringDecoderA.decryptWithFixedKey(""))).toInstant()));
        ativacao.setChave(result.getString(XorStringDecoderA.decryptWithFixedKey("")));
        ativacao.setClienteCNPJ(result.getString(XorStringDecoderA.decryptWithFixedKey("")));
        ativacao.setClienteCodigo(result.getString(XorStringDecoderA.decryptWithFixedKey("")));
        ativacao.setClienteNome(result.getString(XorStringDecoderA.decryptWithFixedKey("")));
        // JDBC getInt returns 0 for SQL NULL, which is why the report can unbox these principal
        // fields directly.
        ativacao.setGerente(result.getInt(XorStringDecoderA.decryptWithFixedKey("")));
        ativacao.setLimiteUsuario(result.getInt(XorStringDecoderA.decryptWithFixedKey("")));
        ativacao.setProdutoCodigo(result.getString(XorStringDecoderA.decryptWithFixedKey("")));
        ativacao.setProdutoNome(result.getString(XorStringDecoderA.decryptWithFixedKey("")));
        ativacao.setRevendaCNPJ(result.getString(XorStringDecoderA.decryptWithFixedKey("")));
        ativacao.setRevendaCodigo(result.getString(XorStringDecoderA.decryptWithFixedKey("")));
        ativacao.setRevendaNome(result.getString(XorStringDecoderA.decryptWithFixedKey("")));
        
        // When client and reseller share a CNPJ (compared ignoring case), the per-user value is
        // forced to 0.00 instead of being read from the row. This value later becomes the new
        // contract's total and the item price.
        if (ativacao.getClienteCNPJ().equalsIgnoreCase(ativacao.getRevendaCNPJ())) {
          ativacao.setValorUsuario(BigDecimal.ZERO.setScale(2));
        } else {
          ativacao.setValorUsuario(Util.string2BigDecimal(result.getString(XorStringDecoderA.decryptWithFixedKey("")), 2));  
        }
        ativacao.setFaturamento(result.getInt(XorStringDecoderA.decryptWithFixedKey("")));
        // With principal true, only the contract code and key-mismatch checks run for these rows.
        verificarAtivacao(ativacao, true, false);
        ativacoes.add(ativacao);
      }
    } catch (SQLException ex) {
      throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), ex);
    }
  }

  // Same date window and row mapping as importarAtivacaoPrincipal, plus the monthly fee and the
  // matriz CNPJ. The per-user value is always read from the row here, with no zeroing for a shared
  // CNPJ.
  private void importarAtivacaoUsuario(LocalDate dataInicial, LocalDate dataFinal) {
    LocalDateTime inicio = DataHoraFactory.of(dataInicial, LocalTime.MIN);
    LocalDateTime fim = DataHoraFactory.of(dataFinal, LocalTime.MAX);
    String query =XorStringDecoderA.decryptWithFixedKey("") + Util.formataDataHora(inicio, XorStringDecoderA.decryptWithFixedKey(""))
        + XorStringDecoderA.decryptWithFixedKey("") + Util.formataDataHora(fim, XorStringDecoderA.decryptWithFixedKey(""))
        + XorStringDecoderA.decryptWithFixedKey("") ;
    
    try (PreparedStatement statement = getConnection().prepareStatement(query);
         ResultSet result = statement.executeQuery();) {
      
      while (result.next()) {
        Ativacao ativacao = new Ativacao();
        ativacao.setDataAtivacao(DataHoraFactory.ofInstant((result.getTimestamp(XorStringDecoderA.decryptWithFixedKey(""))).toInstant()));
        ativacao.setChave(result.getString(XorStringDecoderA.decryptWithFixedKey("")));
        ativacao.setClienteCNPJ(result.getString(XorStringDecoderA.decryptWithFixedKey("")));
        ativacao.setClienteCodigo(result.getString(XorStringDecoderA.decryptWithFixedKey("")));
        ativacao.setClienteNome(result.getString(XorStringDecoderA.decryptWithFixedKey("")));
        ativacao.setGerente(result.getInt(XorStringDecoderA.decryptWithFixedKey("")));
        ativacao.setLimiteUsuario(result.getInt(XorStringDecoderA.decryptWithFixedKey("")));
        ativacao.setProdutoCodigo(result.getString(XorStringDecoderA.decryptWithFixedKey("")));
        ativacao.setProdutoNome(result.getString(XorStringDecoderA.decryptWithFixedKey("")));
        ativacao.setRevendaCNPJ(result.getString(XorStringDecoderA.decryptWithFixedKey("")));
        ativacao.setRevendaCodigo(result.getString(XorStringDecoderA.decryptWithFixedKey("")));
        ativacao.setRevendaNome(result.getString(XorStringDecoderA.decryptWithFixedKey("")));
        ativacao.setValorUsuario(Util.string2BigDecimal(result.getString(XorStringDecoderA.decryptWithFixedKey("")), 2));
        ativacao.setFaturamento(result.getInt(XorStringDecoderA.decryptWithFixedKey("")));
  
        // A NULL fee stays null. Otherwise it is rounded to two places with banker's rounding, so
        // 10.125 becomes 10.12 and 10.135 becomes 10.14.
        BigDecimal mensalidade = result.getBigDecimal(XorStringDecoderA.decryptWithFixedKey(""));
        if (mensalidade != null) {
          mensalidade = mensalidade.setScale(2, RoundingMode.HALF_EVEN);
        }
        ativacao.setMensalidade(mensalidade);  
        // Read before verificarAtivacao, which prefers this CNPJ when looking up the contract.
        ativacao.setMatrizCNPJ(result.getString(XorStringDecoderA.decryptWithFixedKey("")));
        // usuario true selects the key-plus-time information text for the duplicate check.
        verificarAtivacao(ativacao, false, true);
        usuarios.add(ativacao);
      }
    } catch (SQLException ex) {
      throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), ex);
    }
  }

  // Same window and mapping as importarAtivacaoUsuario, but rows go to acessorios and
  // verificarAtivacao checks them with usuario false.
  private void importarAtivacaoAcessorio(LocalDate dataInicial, LocalDate dataFinal) {
    LocalDateTime inicio = DataHoraFactory.of(dataInicial, LocalTime.MIN);
    LocalDateTime fim = DataHoraFactory.of(dataFinal, LocalTime.MAX);
    
    String query = XorStringDecoderA.decryptWithFixedKey("") + Util.formataDataHora(inicio, XorStringDecoderA.decryptWithFixedKey(""))
        + XorStringDecoderA.decryptWithFixedKey("") + Util.formataDataHora(fim, XorStringDecoderA.decryptWithFixedKey(""))
        + XorStringDecoderA.decryptWithFixedKey("") ;
    
    try (PreparedStatement statement = getConnection().prepareStatement(query);
         ResultSet result = statement.executeQuery();) {
      
      while (result.next()) {
        Ativacao ativacao = new Ativacao();
        ativacao.setDataAtivacao(DataHoraFactory.ofInstant((result.getTimestamp(XorStringDecoderA.decryptWithFixedKey(""))).toInstant()));
        ativacao.setChave(result.getString(XorStringDecoderA.decryptWithFixedKey("")));
        ativacao.setClienteCNPJ(result.getString(XorStringDecoderA.decryptWithFixedKey("")));
        ativacao.setClienteCodigo(result.getString(XorStringDecoderA.decryptWithFixedKey("")));
        ativacao.setClienteNome(result.getString(XorStringDecoderA.decryptWithFixedKey("")));
        ativacao.setGerente(result.getInt(XorStringDecoderA.decryptWithFixedKey("")));
        ativacao.setLimiteUsuario(result.getInt(XorStringDecoderA.decryptWithFixedKey("")));
        ativacao.setProdutoCodigo(result.getString(XorStringDecoderA.decryptWithFixedKey("")));
        ativacao.setProdutoNome(result.getString(XorStringDecoderA.decryptWithFixedKey("")));
        ativacao.setRevendaCNPJ(result.getString(XorStringDecoderA.decryptWithFixedKey("")));
        ativacao.setRevendaCodigo(result.getString(XorStringDecoderA.decryptWithFixedKey("")));
        ativacao.setRevendaNome(result.getString(XorStringDecoderA.decryptWithFixedKey("")));
        ativacao.setValorUsuario(Util.string2BigDecimal(result.getString(XorStringDecoderA.decryptWithFixedKey("")), 2));
        ativacao.setFaturamento(result.getInt(XorStringDecoderA.decryptWithFixedKey("")));
        BigDecimal mensalidade = result.getBigDecimal(XorStringDecoderA.decryptWithFixedKey(""));
        if (mensalidade != null) {
          mensalidade = mensalidade.setScale(2, RoundingMode.HALF_EVEN);
        }
        ativacao.setMensalidade(mensalidade);  
        ativacao.setMatrizCNPJ(result.getString(XorStringDecoderA.decryptWithFixedKey("")));
        verificarAtivacao(ativacao, false, false);
        acessorios.add(ativacao);
      }
    } catch (SQLException ex) {
      throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), ex);
    }  
  }

  // Writes contracts from the three lists in a fixed order. First it creates new contracts for
  // principal rows that have none yet. Then it adds one item per non-duplicate user row, then one
  // per non-duplicate accessory row, saving the contract after each added item. A
  // UnicoMensagemUsuarioException for a missing client or license ends the loops early and skips
  // the commit in importarAtivacoes.
  private void gravarAtivacoes(Sessao sessao) throws UnicoMensagemUsuarioException {
    for (Ativacao ativacao : ativacoes) {
      // Principal rows look up the contract by client CNPJ only and are skipped when one exists;
      // an existing contract is not updated here.
      ContratoVenda contrato = ContratoVendaRN.getInstance().buscarContratoPorCNPJCliente(ativacao.getClienteCNPJ());
      if (contrato == null) {
        ContratoVenda venda = new ContratoVenda();
        venda.setCodigo(ContratoVendaRN.getInstance().getCodigoUnico(sessao));
        // The contract's client is searched with the reseller CNPJ, limited to active CLIENTE
        // entities. A miss aborts the run with a user message that includes that CNPJ.
        Entidade cliente = EntidadeRN.getInstance().buscarPorCpfCnpjAtivo(ativacao.getRevendaCNPJ(), TipoEntidade.CLIENTE);
        if (cliente == null) {
          throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")+ativacao.getRevendaCNPJ()+XorStringDecoderA.decryptWithFixedKey(""));
        }
        venda.setIdCliente(cliente.getId());
        // The contract runs one year from the activation day; for example, an activation on the
        // 15th ends on the 15th of the same month one year later.
        venda.setDataInicial(ativacao.getDataAtivacao().toLocalDate());
        venda.setDataFinal(ativacao.getDataAtivacao().toLocalDate().plusYears(1));
        venda.setStatus(StatusContrato.ABERTO);
        // An unknown key aborts the run. A known license that matches none of the branches below
        // leaves the contract type unset and the service id null.
        ProdutoLicenca produtoLicenca = ProdutoLicencaRN.getInstance().getProduto(ativacao.getChave());
        if (produtoLicenca == null) {
          throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("") + ativacao.getChave() + XorStringDecoderA.decryptWithFixedKey(""));
        }
        Long idServico = null;
        // Each license selects a fixed contract type and the service id for the single item. For
        // example, UNIPLUS gives type 4 with service 103, and UNIPLUS_START gives type 23 with
        // service 2095.
        if (ProdutoLicenca.UNIPLUS.equals(produtoLicenca)) {
          venda.setIdTipoContrato(4L);
          venda.setExtra12(XorStringDecoderA.decryptWithFixedKey(""));
          idServico = 103L;
        } else if (ProdutoLicenca.UNIPLUS_START.equals(produtoLicenca)) {
          venda.setIdTipoContrato(23L);
          venda.setExtra12(XorStringDecoderA.decryptWithFixedKey(""));
          idServico = 2095L;
        } else if (ProdutoLicenca.GOURMET.equals(produtoLicenca)) {
          venda.setIdTipoContrato(24L);
          venda.setExtra12(XorStringDecoderA.decryptWithFixedKey(""));
          idServico = 2979L;
        } else if (ProdutoLicenca.GOURMET_START.equals(produtoLicenca)) {
          venda.setIdTipoContrato(25L);
          venda.setExtra12(XorStringDecoderA.decryptWithFixedKey(""));
          idServico = 2980L;
        } else if (ProdutoLicenca.MARKET_START.equals(produtoLicenca)) {
          venda.setIdTipoContrato(30L);
          venda.setExtra12(XorStringDecoderA.decryptWithFixedKey(""));
          idServico = 3175L;
        } else if (ProdutoLicenca.MARKET.equals(produtoLicenca)) {
          venda.setIdTipoContrato(31L);
          venda.setExtra12(XorStringDecoderA.decryptWithFixedKey(""));
          idServico = 3219L;
        } else if (ProdutoLicenca.SUPER_MARKET.equals(produtoLicenca)) {
          venda.setIdTipoContrato(32L);
          venda.setExtra12(XorStringDecoderA.decryptWithFixedKey(""));
          idServico = 3221L;
        } else if (ProdutoLicenca.STORE_START.equals(produtoLicenca)) {
          venda.setIdTipoContrato(28L);
          venda.setExtra12(XorStringDecoderA.decryptWithFixedKey(""));
          idServico = 3229L;
        } else if (ProdutoLicenca.STORE.equals(produtoLicenca)) {
          venda.setIdTipoContrato(29L);
          venda.setExtra12(XorStringDecoderA.decryptWithFixedKey(""));
          idServico = 3227L;
        } else if (ProdutoLicenca.SERVICE_START.equals(produtoLicenca)) {
          venda.setIdTipoContrato(26L);
          venda.setExtra12(XorStringDecoderA.decryptWithFixedKey(""));
          idServico = 3225L;
        } else if (ProdutoLicenca.SERVICE.equals(produtoLicenca)) {
          venda.setIdTipoContrato(27L);
          venda.setExtra12(XorStringDecoderA.decryptWithFixedKey(""));
          idServico = 3223L;
        } 
        venda.setIdFilial(sessao.getIdFilial());
        // The billing day, the user limit and the total come straight from the activation. The
        // total equals the single item's price because its quantity is one.
        venda.setDiaFaturamento(ativacao.getFaturamento());
        venda.setValorTotal(ativacao.getValorUsuario());
        String clienteNome = ativacao.getClienteNome();
        if (clienteNome.length() > 50) {
          clienteNome = clienteNome.substring(0, 49);
        }
        venda.setClienteFinal(clienteNome);
        venda.setCpfCnpjClienteFinal(ativacao.getClienteCNPJ());
        venda.setQuantidadeUsuarios(ativacao.getLimiteUsuario());
        venda.setIdGerenteContasCriacao(1156L);
        venda.setChaveAtivacao(ativacao.getChave());
        venda.setExtra8("");
        // The new contract gets exactly one item: the service chosen above, quantity 1, priced at
        // the activation's per-user value and dated on the activation day.
        ContratoVendaItem item = new ContratoVendaItem();
        item.setIdContrato(venda.getId());
        item.setIdServico(idServico);
        item.setPrecoUnitario(ativacao.getValorUsuario());
        item.setQuantidade(BigDecimal.ONE);
        item.setValorTotal(ativacao.getValorUsuario());
        item.setDataInclusao(ativacao.getDataAtivacao().toLocalDate());
        item.setStatus(StatusContratoVendaItem.NORMAL);
        venda.setItens(Collections.singletonList(item));
        // Mode 0 is passed for a contract built here; the user and accessory loops pass 1 for
        // contracts read back from the database.
        ContratoVendaRN.getInstance().gravar(0, venda, sessao);
      }
    }
    
    // User rows find their contract by matriz CNPJ when present, otherwise by client CNPJ. Rows
    // without a contract are skipped without error.
    for (Ativacao ativacao : usuarios) {
      ContratoVenda contrato = null; 
      if (!Util.stringNullOrEmpty(ativacao.getMatrizCNPJ())) {
        contrato = ContratoVendaRN.getInstance().buscarContratoPorCNPJCliente(ativacao.getMatrizCNPJ());
      } else {
        contrato = ContratoVendaRN.getInstance().buscarContratoPorCNPJCliente(ativacao.getClienteCNPJ());
      }
      if (contrato != null) {
        // The existing items are loaded before one is added, so the list passed to gravar holds
        // the old items plus the new one.
        contrato.setItens(ContratoVendaItemRN.getInstance().buscaListaPorContrato(contrato.getId()));
      } else {
        continue;
      }
      // Rows whose key prefix maps to no Produto are skipped; the report marks those rows as
      // unmapped.
      Produto produto = buscarProduto(ativacao, ""); 
      if (produto != null) {
        // Same key-plus-time text that verificarAtivacao builds, so rows the report flags as
        // duplicates are skipped here too.
        String informacao = ativacao.getChave() + XorStringDecoderA.decryptWithFixedKey("") + Util.formataDataHora(ativacao.getDataAtivacao(), XorStringDecoderA.decryptWithFixedKey(""));
        ContratoVendaItem item = ContratoVendaItemRN.getInstance().buscarContratoVendaItemImportacaoAtivacao(contrato.getId(), produto.getId(), informacao);
        if (item != null) {
          continue;
        }
        // The part of the information text before the separator, which is the start of the
        // activation key, is passed through Util.apenasNumeros and Util.string2int. The result is
        // added to the contract's user count.
        int quantidadeUsuario = Util.string2int(Util.apenasNumeros(informacao.substring(0, informacao.indexOf(XorStringDecoderA.decryptWithFixedKey(""))))  );
        contrato.setQuantidadeUsuarios(contrato.getQuantidadeUsuarios() + quantidadeUsuario);
        
        item = new ContratoVendaItem();
        item.setIdServico(produto.getId());
        item.setIdContrato(contrato.getId());
        // User items are priced at the monthly fee, which is null when the source column was NULL.
        item.setPrecoUnitario(ativacao.getMensalidade());
        item.setQuantidade(BigDecimal.ONE);
        item.setValorTotal(ativacao.getMensalidade());
        item.setDataInclusao(ativacao.getDataAtivacao().toLocalDate());
        item.setStatus(StatusContratoVendaItem.NORMAL);
        item.setInformacaoAdicional(informacao);
        contrato.getItens().add(item);
        
        // Saved once per added item, so a contract touched by several rows is written several
        // times within the same transaction.
        ContratoVendaRN.getInstance().gravar(1, contrato, sessao);
      }
      
    }
    
    // Accessory rows use the same contract lookup and skip rules as user rows, but the Produto is
    // searched with the row's product code as the accessory code.
    for (Ativacao ativacao : acessorios) {
      ContratoVenda contrato = null; 
      if (!Util.stringNullOrEmpty(ativacao.getMatrizCNPJ())) {
        contrato = ContratoVendaRN.getInstance().buscarContratoPorCNPJCliente(ativacao.getMatrizCNPJ());
      } else {
        contrato = ContratoVendaRN.getInstance().buscarContratoPorCNPJCliente(ativacao.getClienteCNPJ());
      }
      if (contrato != null) {
        contrato.setItens(ContratoVendaItemRN.getInstance().buscaListaPorContrato(contrato.getId()));
      } else {
        continue;
      }
      Produto produto = buscarProduto(ativacao, ativacao.getProdutoCodigo()); 
      if (produto != null) {
        String informacao = null;
        // The client CNPJ becomes the information text only when the product's extra7 matches one
        // of two configured values. Otherwise null is used both for the duplicate check and for
        // the stored item.
        if (produto.getExtra7() != null && (produto.getExtra7().equalsIgnoreCase(XorStringDecoderA.decryptWithFixedKey("")) || produto.getExtra7().equalsIgnoreCase(XorStringDecoderA.decryptWithFixedKey(""))) ) {
          informacao = ativacao.getClienteCNPJ();
        }
        ContratoVendaItem item = ContratoVendaItemRN.getInstance().buscarContratoVendaItemImportacaoAtivacao(contrato.getId(), produto.getId(), informacao);
        if (item != null) {
          continue;
        }
        
        // Both keys are resolved to licenses to decide whether this accessory moves the contract
        // to a larger edition.
        ProdutoLicenca contratoLicenca = ProdutoLicencaRN.getInstance().getProduto(contrato.getChaveAtivacao());
        ProdutoLicenca acessorio = ProdutoLicencaRN.getInstance().getProduto(ativacao.getChave());
        
        // Each pair moves the contract to the type that a new contract of the larger edition would
        // get in the principal loop. UNIPLUS_START plus PPLUS becomes type 4, the UNIPLUS type,
        // and MARKET_START or MARKET plus PSUPERMARKET becomes 32, the SUPER_MARKET type. Other
        // pairs leave the type and extra12 unchanged.
        if (ProdutoLicenca.UNIPLUS_START.equals(contratoLicenca) && ProdutoLicenca.PPLUS.equals(acessorio)) {
          contrato.setExtra12(XorStringDecoderA.decryptWithFixedKey(""));
          contrato.setIdTipoContrato(4L);
        } else if (ProdutoLicenca.GOURMET_START.equals(contratoLicenca) && ProdutoLicenca.PGOURMET.equals(acessorio)) {
          contrato.setExtra12(XorStringDecoderA.decryptWithFixedKey(""));
          contrato.setIdTipoContrato(24L);
        } else if (ProdutoLicenca.MARKET_START.equals(contratoLicenca) && ProdutoLicenca.PMARKET.equals(acessorio)) {
          contrato.setExtra12(XorStringDecoderA.decryptWithFixedKey(""));
          contrato.setIdTipoContrato(31L);
        } else if (ProdutoLicenca.MARKET_START.equals(contratoLicenca) && ProdutoLicenca.PSUPERMARKET.equals(acessorio)) {
          contrato.setExtra12(XorStringDecoderA.decryptWithFixedKey(""));
          contrato.setIdTipoContrato(32L);
        } else if (ProdutoLicenca.MARKET.equals(contratoLicenca) && ProdutoLicenca.PSUPERMARKET.equals(acessorio)) {
          contrato.setExtra12(XorStringDecoderA.decryptWithFixedKey(""));
          contrato.setIdTipoContrato(32L);
        } else if (ProdutoLicenca.STORE_START.equals(contratoLicenca) && ProdutoLicenca.PSTORE.equals(acessorio)) {
          contrato.setExtra12(XorStringDecoderA.decryptWithFixedKey(""));
          contrato.setIdTipoContrato(29L);
        } else if (ProdutoLicenca.SERVICE_START.equals(contratoLicenca) && ProdutoLicenca.PSERVICE.equals(acessorio)) {
          contrato.setExtra12(XorStringDecoderA.decryptWithFixedKey(""));
          contrato.setIdTipoContrato(27L);
        }
        // The accessory item mirrors the user item: quantity 1, the monthly fee as price and
        // total, and the activation day as inclusion date.
        item = new ContratoVendaItem();
        item.setIdServico(produto.getId());
        item.setIdContrato(contrato.getId());
        item.setPrecoUnitario(ativacao.getMensalidade());
        item.setQuantidade(BigDecimal.ONE);
        item.setValorTotal(ativacao.getMensalidade());
        item.setDataInclusao(ativacao.getDataAtivacao().toLocalDate());
        item.setStatus(StatusContratoVendaItem.NORMAL);
        item.setInformacaoAdicional(informacao);
        contrato.getItens().add(item);

        ContratoVendaRN.getInstance().gravar(1, contrato, sessao);
      }
    }  
  }

  // Builds a landscape UViewer report with the two dates as parameters and twelve column titles,
  // then opens it through JanelaRelatorio2.visualizar. Every row writes exactly twelve cells so
  // the columns line up with the titles.
  private void gerarRelatorio(LocalDate dataInicial, LocalDate dataFinal) throws UnicoMensagemUsuarioException {
    UViewer r = new UViewer(true, XorStringDecoderA.decryptWithFixedKey(""), 1, null, new int[]{});
    r.setPaisagem(true);
    r.inicioRelatorio();
    r.escreveParametro(XorStringDecoderA.decryptWithFixedKey(""), Util.formataDataHora(dataInicial, ""));
    r.escreveParametro(XorStringDecoderA.decryptWithFixedKey(""), Util.formataDataHora(dataFinal, ""));
    r.escreveTextoSemFundo("");
    r.inicioTitulo();
    r.escreveTitulo(XorStringDecoderA.decryptWithFixedKey(""), false);
    r.escreveTitulo(XorStringDecoderA.decryptWithFixedKey(""), false);
    r.escreveTitulo(XorStringDecoderA.decryptWithFixedKey(""), false);
    r.escreveTitulo("", false);
    r.escreveTitulo(XorStringDecoderA.decryptWithFixedKey(""), false);
    // The second argument is true for the sixth, seventh, ninth and tenth titles, which sit over
    // the user limit, per-user value, billing day and monthly fee cells.
    r.escreveTitulo(XorStringDecoderA.decryptWithFixedKey(""), true);
    r.escreveTitulo(XorStringDecoderA.decryptWithFixedKey(""), true);
    r.escreveTitulo(XorStringDecoderA.decryptWithFixedKey(""), false);
    r.escreveTitulo(XorStringDecoderA.decryptWithFixedKey(""), true);
    r.escreveTitulo(XorStringDecoderA.decryptWithFixedKey(""), true);
    r.escreveTitulo(XorStringDecoderA.decryptWithFixedKey(""), false);
    r.escreveTitulo(XorStringDecoderA.decryptWithFixedKey(""), false);
    r.fimTitulo();
    
    // The principal section is printed even when empty. Its two blank cells fill the monthly fee
    // and matriz columns that the other sections use.
    for (Ativacao ativacao : ativacoes) {
      r.inicioLinha();
      
      r.escreveColuna(ativacao.getDataAtivacao());
      r.escreveColuna(ativacao.getProdutoNome());
      r.escreveColuna(ativacao.getChave());
      r.escreveColuna(ativacao.getClienteCNPJ() + XorStringDecoderA.decryptWithFixedKey("") + ativacao.getClienteNome());
      r.escreveColuna(ativacao.getRevendaCNPJ() + XorStringDecoderA.decryptWithFixedKey("") + ativacao.getRevendaNome());
      r.escreveColuna(ativacao.getLimiteUsuario().intValue());
      r.escreveColuna(ativacao.getValorUsuario());
      r.escreveColuna(ativacao.getGerente().intValue());
      r.escreveColuna(ativacao.getFaturamento().intValue());
      r.escreveColuna("");
      r.escreveColuna("");
      // The last cell shows the contract code when one was found, preceded by the differing
      // contract key when verificarAtivacao recorded one.
      if (!Util.stringNullOrEmpty(ativacao.getCodigoContrato())) {
        if (ativacao.getLicencaPrincipalDiferente() != null) {
          r.escreveColuna(XorStringDecoderA.decryptWithFixedKey("") + ativacao.getLicencaPrincipalDiferente() + XorStringDecoderA.decryptWithFixedKey("") + ativacao.getCodigoContrato());
        } else {
          r.escreveColuna(XorStringDecoderA.decryptWithFixedKey("") + ativacao.getCodigoContrato());
        }
        
      } else {
        r.escreveColuna("");
      }
      r.fimLinha();
    }
    
    // Unlike the principal section, the user and accessory sections are left out when empty, and
    // their numeric cells are null-checked.
    if (!Util.listNullOrEmpty(usuarios)) {
      r.escreveTexto(XorStringDecoderA.decryptWithFixedKey(""));
      for (Ativacao ativacao : usuarios) {
        r.inicioLinha();
        
        r.escreveColuna(ativacao.getDataAtivacao());
        r.escreveColuna(ativacao.getProdutoCodigo()+ XorStringDecoderA.decryptWithFixedKey("") + ativacao.getProdutoNome());
        r.escreveColuna(ativacao.getChave());
        r.escreveColuna(ativacao.getClienteCNPJ() + XorStringDecoderA.decryptWithFixedKey("") + ativacao.getClienteNome());
        r.escreveColuna(ativacao.getRevendaCNPJ() + XorStringDecoderA.decryptWithFixedKey("") + ativacao.getRevendaNome());
        
        if (ativacao.getLimiteUsuario() == null) {
          r.escreveColuna("");
        } else {
          r.escreveColuna(ativacao.getLimiteUsuario().intValue());
        }
        r.escreveColuna(ativacao.getValorUsuario());
        
        if (ativacao.getGerente() == null) {
          r.escreveColuna("");
        } else {
          r.escreveColuna(ativacao.getGerente().intValue());
        } 
        
        if (ativacao.getFaturamento() == null) {
          r.escreveColuna("");
        } else {
          r.escreveColuna(ativacao.getFaturamento().intValue());
        }
        r.escreveColuna(ativacao.getMensalidade());
        r.escreveColuna(ativacao.getMatrizCNPJ());

        // Status precedence: an existing item wins over an unmapped product, which wins over a
        // plain contract code. A mapped product with no contract leaves the cell blank.
        if (ativacao.isItemDuplicado()) {
          r.escreveColuna(XorStringDecoderA.decryptWithFixedKey("") + ativacao.getCodigoContrato());
        } else if (!ativacao.isCodigoMapeado()) {
          r.escreveColuna(XorStringDecoderA.decryptWithFixedKey(""));
        } else if (!Util.stringNullOrEmpty(ativacao.getCodigoContrato())) {
          r.escreveColuna(XorStringDecoderA.decryptWithFixedKey("") + ativacao.getCodigoContrato());
        } else {
          r.escreveColuna("");
        }
        r.fimLinha();
      }
    }

    if (!Util.listNullOrEmpty(acessorios)) {
      r.escreveTexto(XorStringDecoderA.decryptWithFixedKey(""));
      for (Ativacao ativacao : acessorios) {
        r.inicioLinha();
        
        r.escreveColuna(ativacao.getDataAtivacao());
        r.escreveColuna(ativacao.getProdutoCodigo()+ XorStringDecoderA.decryptWithFixedKey("") + ativacao.getProdutoNome());
        r.escreveColuna(ativacao.getChave());
        r.escreveColuna(ativacao.getClienteCNPJ()+ XorStringDecoderA.decryptWithFixedKey("") + ativacao.getClienteNome());
        r.escreveColuna(ativacao.getRevendaCNPJ()+ XorStringDecoderA.decryptWithFixedKey("") + ativacao.getRevendaNome());
        
        if (ativacao.getLimiteUsuario() == null) {
          r.escreveColuna("");
        } else {
          r.escreveColuna(ativacao.getLimiteUsuario().intValue());
        }
        r.escreveColuna(ativacao.getValorUsuario());
        
        if (ativacao.getGerente() == null) {
          r.escreveColuna("");
        } else {
          r.escreveColuna(ativacao.getGerente().intValue());
        } 
        
        if (ativacao.getFaturamento() == null) {
          r.escreveColuna("");
        } else {
          r.escreveColuna(ativacao.getFaturamento().intValue());
        }
        r.escreveColuna(ativacao.getMensalidade());
        r.escreveColuna(ativacao.getMatrizCNPJ());

        // Same status precedence as the user section, so the same three flags from
        // verificarAtivacao decide this cell.
        if (ativacao.isItemDuplicado()) {
          r.escreveColuna(XorStringDecoderA.decryptWithFixedKey("") + ativacao.getCodigoContrato());
        } else if (!ativacao.isCodigoMapeado()) {
          r.escreveColuna(XorStringDecoderA.decryptWithFixedKey(""));
        } else if (!Util.stringNullOrEmpty(ativacao.getCodigoContrato())) {
          r.escreveColuna(XorStringDecoderA.decryptWithFixedKey("") + ativacao.getCodigoContrato());
        } else {
          r.escreveColuna("");
        }
        r.fimLinha();
      }
    }
    
    // The report is closed before its remessa is handed to the viewer window.
    r.fimRelatorio();
    JanelaRelatorio2.visualizar(r.getRemessa());
    
  }

  // Connects once per run. The URL and driver class name come from XorStringDecoderA at call time,
  // the driver is loaded with Class.forName, and USUARIO and SENHA are passed as the credentials.
  // A missing driver or a failed login becomes UnicoException and aborts the calling import.
  private Connection getConnection() {
    try {
      if (connection == null) {
        connection = null;
        String url = XorStringDecoderA.decryptWithFixedKey("");
        Class.forName(XorStringDecoderA.decryptWithFixedKey(""));
        connection = DriverManager.getConnection(url, USUARIO, SENHA);
      } 
      return connection;
    } 
    catch (ClassNotFoundException | SQLException ex) {
      throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), ex);
    } 
  }

  // Takes the key text before the first occurrence of a separator as the license prefix. It then
  // asks ProdutoRN for the product with that prefix and the accessory code converted by
  // Util.string2int, passing false as the third argument.
  private Produto buscarProduto(Ativacao pAtivacao, String pCodigoAcessorio) {
    String prefixoProduto = pAtivacao.getChave().substring(0,pAtivacao.getChave().indexOf(XorStringDecoderA.decryptWithFixedKey("")));
    return ProdutoRN.getInstance().buscarPorPrefixoLicenca(prefixoProduto, Util.string2int(pCodigoAcessorio), false);
  }
}
