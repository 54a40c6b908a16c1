/*
 * Imports orders for a date period from an external database and saves them as closed billing
 * orders with their items. importaPedidos starts a run and calls gravaPedidos, which first calls
 * buscaPedidos. buscaPedidos reads one row per item, groups the rows by order code, and looks up
 * each customer, payment condition and product, adding a message to the shared excecoes set for
 * any it cannot find. If any message was added, nothing is written and geraRelatorioExcecao shows
 * the sorted messages; otherwise every order is inserted or rewritten inside a single transaction.
 * getConnection opens the external connection on first use, both queries share it, and
 * importaPedidos closes it when the run ends.
 */
package br.telnerio.desktop.modulo.telnerio.trabalharcom;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.PedidoItem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoItemRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;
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
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import unnamed.StringDecoder;

@SuppressFBWarnings(
      value = {
            "DMI_CONSTANT_DB_PASSWORD",
            "SQL_PREPARED_STATEMENT_GENERATED_FROM_NONCONSTANT_STRING",
            "OBL_UNSATISFIED_OBLIGATION_EXCEPTION_EDGE"
      },
      justification = "fonte é criptografado"
)
public class ImportarPedidoRN {
   // Created on the first getInstance call and reused afterwards, so the instance fields below
   // carry over from one import to the next.
   private static ImportarPedidoRN                instance;
   // External connection opened by getConnection; importaPedidos closes it and sets it back to
   // null at the end of every run.
   private        Connection                      connection;
   // Messages for source records that could not be matched. Because it is a set, a customer,
   // condition or product missing from several rows is listed once. gravaPedidos resets it to null
   // and getExcecoes recreates it.
   private        HashSet<String>                 excecoes;
   // Set when the last run stopped at the exceptions report; importaPedidos reads it to decide
   // whether to show the success message.
   private        boolean                         gerouExcecao;

   private static final String                    HOST        = "";

   private static final String                    PORTA       = "";

   private static final String                    BASE        = "";

   private static final String                    USUARIO     = "";

   private static final String                    SENHA       = "";

   private static final String                    CNPJ_TESTE  = "";

   public static ImportarPedidoRN getInstance() {
      if (instance == null) {
         instance = new ImportarPedidoRN();
      }
      return instance;
   }

   // Runs one import for the period from data1 to data2. Any UnicoMensagemUsuarioException raised
   // while reading or saving goes to UnicoTratamentoExcecao. The finally block closes the
   // connection whether the run succeeded or failed.
   public void importaPedidos(
         Sessao sessao,
         LocalDate data1,
         LocalDate data2
   ) {
      try {
         gravaPedidos(
               sessao,
               data1,
               data2
         );

         // The success message is skipped when the run ended by showing the list of unmatched
         // records, because nothing was saved in that case.
         if (!gerouExcecao) {
            MensagemSistema.showMensagemInformacao(
                  StringDecoder.decryptWithFixedKey(""),
                  StringDecoder.decryptWithFixedKey("")
            );
         }
      } catch (UnicoMensagemUsuarioException e) {
         UnicoTratamentoExcecao.tratarErro(e);
      } finally {
         if (connection != null) {
            try {
               connection.close();

               // Clearing the field makes getConnection open a new connection on the next import
               // instead of reusing a closed one.
               connection = null;
            } catch (SQLException e) {
               throw new UnicoException(
                     StringDecoder.decryptWithFixedKey(""),
                     StringDecoder.decryptWithFixedKey(""),
                     e
               );
            }
         }
      }
   }

   private void gravaPedidos(
         Sessao sessao,
         LocalDate data1,
         LocalDate data2
   ) throws UnicoMensagemUsuarioException {
      // Clears the previous run's state, because the shared instance keeps these fields between
      // calls.
      excecoes     = null;
      gerouExcecao = false;

      Collection<PedidoImportacao> pedidos = buscaPedidos(
            data1,
            data2
      );

      // A single unmatched customer, condition or product stops the whole import here, before the
      // transaction starts, so no order from this period is written.
      if (getExcecoes().size() > 0) {
         geraRelatorioExcecao();

         gerouExcecao = true;

         return;
      }

      // All the order and item writes below share this transaction. The commit at the end is
      // reached only if the loop completes without throwing, for example without the price
      // mismatch exception below.
      ConnectionSql.inicioTransacao();

      for (PedidoImportacao pedidoImportacao : pedidos) {
         // Codes arrive as text from the external query and must parse as a long; Long.valueOf
         // throws NumberFormatException otherwise.
         Long   codigoPedido = Long.valueOf(pedidoImportacao.getCodigoPedido());
         Pedido pedido       = PedidoRN.getInstance().buscarPorCodigoLong(codigoPedido);

         // An unknown code becomes a new billing order. An existing order is imported again only
         // while its status is FECHADO; in any other status it is skipped and left as it is.
         if (pedido == null) {
            pedido = new Pedido();

            pedido.setCodigo(codigoPedido);
            pedido.setTipodocumento(TipoDocumentoDAV.PEDIDO_FATURAMENTO);
         } else {
            if (!pedido.getStatus().equals(StatusDAV.FECHADO)) {
               continue;
            }
         }

         // The condition is set only when one was resolved. An order without a due-date
         // description keeps its current condition, or none if it is new.
         if (pedidoImportacao.getCondicaoPagamento() != null) {
            pedido.setIdcondicaopagamento(pedidoImportacao.getCondicaoPagamento().getId());
         }

         pedido.setData(pedidoImportacao.getDataPedido());
         // The customer is never null here, because a missing one would have added a message and
         // stopped the run before this loop. The same holds for every item's product.
         pedido.setIdCliente(pedidoImportacao.getEntidade().getId());
         pedido.setIdFilial(Contexto.getInstance().getFilial().getId());
         pedido.setStatus(StatusDAV.FECHADO);

         List<PedidoItem> itensPedido = new ArrayList<>();
         BigDecimal       total       = BigDecimal.ZERO;
         int              contItem    = 1;

         for (ItemImportacao itemImportacao : pedidoImportacao.getItens()) {
            BigDecimal valor      = itemImportacao.getValorUnitario();
            // Courtesy units are not charged. Example: 10 ordered with 2 courtesy gives a charged
            // quantity of 8.
            BigDecimal quantidade = itemImportacao.getQuantidade().subtract(itemImportacao.getQuantidadeCortesia());
            // The line total is rounded to cents with HALF_EVEN. Example: 8 × 12.345 = 98.760,
            // which is stored as 98.76.
            BigDecimal vtotal     = quantidade.multiply(itemImportacao.getValorUnitario()).setScale(
                  2,
                  RoundingMode.HALF_EVEN
            );

            // Items that are all courtesy, that come out negative, or whose total is zero are
            // dropped and do not count toward the item numbering.
            if (quantidade.compareTo(BigDecimal.ZERO) <= 0) {
               continue;
            }

            if (vtotal.compareTo(BigDecimal.ZERO) <= 0) {
               continue;
            }

            // The discount is taken from the line total, and the unit price is then worked back
            // from the discounted total. Example: if the discount on 98.76 comes to 9.88, the
            // total becomes 88.88, and with 2 decimal places for the product the price is 88.88 /
            // 8 = 11.11.
            if (itemImportacao.getPercentualDesconto().compareTo(BigDecimal.ZERO) > 0) {
               BigDecimal desconto = Util.valorDesconto(
                     vtotal,
                     itemImportacao.getPercentualDesconto(),
                     2
               );

               vtotal = vtotal.subtract(desconto);
               valor  = vtotal.divide(
                     quantidade,
                     10,
                     RoundingMode.HALF_EVEN
               ).setScale(
                     itemImportacao.getProduto().getCasasDecimais(),
                     RoundingMode.HALF_EVEN
               );
            }

            // Checks that the stored price times the quantity gives the line total back to the
            // cent. Without a discount the two values always match, since they come from the same
            // product. With a discount a rounded price may not: 88.89 / 8 = 11.11125, which rounds
            // to 11.11, and 11.11 × 8 = 88.88 ≠ 88.89. In that case the import stops with a
            // message naming the order and the product.
            BigDecimal valortotItens = valor.multiply(quantidade).setScale(
                  2,
                  RoundingMode.HALF_EVEN
            );

            if (valortotItens.compareTo(vtotal) != 0) {
               throw new UnicoMensagemUsuarioException(
                     StringDecoder.decryptWithFixedKey(""),
                     new StringBuilder().insert(0, StringDecoder.decryptWithFixedKey("")).append(codigoPedido).append(
                           StringDecoder.decryptWithFixedKey("")
                     ).append(itemImportacao.getProduto()).append(StringDecoder.decryptWithFixedKey("")).toString()
               );
            }

            // The order value is the sum of the kept line totals after discount.
            total = total.add(vtotal);

            PedidoItem pedidoItem = new PedidoItem();

            pedidoItem.setIdproduto(itemImportacao.getProduto().getId());
            pedidoItem.setNomeProduto(itemImportacao.getProduto().getNome());
            pedidoItem.setTipo(itemImportacao.getProduto().getTipo().getId());
            pedidoItem.setIdUnidadeMedida(itemImportacao.getProduto().getIdUnidadeMedida());
            pedidoItem.setUnidadeMedida(itemImportacao.getProduto().getUnidadeMedida());
            // The counter advances only for kept items, so item positions run 1, 2, 3… with no
            // gaps even when source rows are skipped.
            pedidoItem.setContador(contItem++);
            pedidoItem.setQuantidade(quantidade);
            // The discount is already part of the price, so the item's discount fields are zero
            // and its original price equals the discounted price.
            pedidoItem.setPreco(valor);
            pedidoItem.setPrecoOriginal(valor);
            pedidoItem.setPercentualdesconto(BigDecimal.ZERO);
            pedidoItem.setDesconto(BigDecimal.ZERO);
            pedidoItem.setTotal(vtotal);

            itensPedido.add(pedidoItem);
         }

         // An order with no kept items is not saved: a new one is never created, and an existing
         // one keeps its old header and items.
         if (itensPedido.size() == 0) {
            continue;
         }

         pedido.setValor(total);

         // An existing order has its header updated and all of its items deleted, and the loop
         // below inserts the new items. For a new order, incluir returns its id, and the items
         // need that id.
         if ((pedido.getId() != null) && !pedido.getId().equals(0L)) {
            PedidoRN.getInstance().alterar(
                  pedido,
                  sessao
            );

            PedidoItemRN.getInstance().excluirPorIdDav(
                  sessao,
                  pedido.getId()
            );
         } else {
            pedido.setId(PedidoRN.getInstance().incluir(
                  pedido,
                  sessao
            ));
         }

         // Each item is linked to its order by both the order's id and its code.
         for (PedidoItem itemPedido : itensPedido) {
            itemPedido.setIddav(pedido.getId());
            itemPedido.setCodigoDav(pedido.getCodigo());

            PedidoItemRN.getInstance().incluir(
                  itemPedido,
                  sessao
            );
         }
      }

      ConnectionSql.commit();
   }

   // Runs the period query with both dates formatted as text inside the SQL string. The query
   // returns one row per item, and rows with the same order code are merged into one
   // PedidoImportacao. The customer, date and condition are read only from an order's first row.
   // Example: rows with codes A, A, B give two orders, A with two items and B with one.
   private Collection<PedidoImportacao> buscaPedidos(
         LocalDate data1,
         LocalDate data2
   ) throws UnicoMensagemUsuarioException {
      try {
         Map<String, PedidoImportacao> pedidos = new HashMap<>();

         String sql = new StringBuilder().insert(
               0,
               StringDecoder.decryptWithFixedKey("")
         ).append(Util.formataDataHora(
               data1,
               StringDecoder.decryptWithFixedKey("")
         )).append(StringDecoder.decryptWithFixedKey("")).append(Util.formataDataHora(
               data2,
               StringDecoder.decryptWithFixedKey("")
         )).append(StringDecoder.decryptWithFixedKey("")).append("").append(StringDecoder.decryptWithFixedKey("")).toString();

         PreparedStatement statement = getConnection().prepareStatement(sql);
         ResultSet         rs        = statement.executeQuery();
         // Per-call caches let repeated CPF/CNPJ values or due-date descriptions be looked up
         // once. A lookup that finds nothing is not cached, so it runs again for each later order
         // with the same key, but the set keeps only one message.
         Map<String, Entidade>
                           entidades = new HashMap<>();
         Map<String, CondicaoPagamento>
                           condicoesPagamento = new HashMap<>();

         while (rs.next()) {
            String            codigo = rs.getString(StringDecoder.decryptWithFixedKey(""));
            PedidoImportacao  pedido = pedidos.get(codigo);

            if (pedido == null) {
               pedido = new PedidoImportacao();

               pedidos.put(
                     codigo,
                     pedido
               );

               String cpfCnpj = rs.getString(StringDecoder.decryptWithFixedKey(""));

               Entidade entidade = entidades.get(cpfCnpj);

               if (entidade == null) {
                  // An active entity with the CPF/CNPJ is preferred; otherwise any entity with
                  // that CPF/CNPJ is used.
                  entidade = EntidadeRN.getInstance().buscarPorCpfCnpjAtivo(cpfCnpj);

                  if (entidade == null) {
                     entidade = EntidadeRN.getInstance().buscarPorCpfCnpj(cpfCnpj);
                  }
                  if (entidade != null) {
                     entidades.put(
                           cpfCnpj,
                           entidade
                     );
                  }
               }

               // The order is still built with a null customer. It is never saved, because the
               // message added here makes gravaPedidos stop.
               if (entidade == null) {
                  getExcecoes().add(
                        new StringBuilder().insert(
                              0,
                              StringDecoder.decryptWithFixedKey("")
                        ).append(cpfCnpj).toString()
                  );
               }

               pedido.setEntidade(entidade);
               pedido.setCodigoPedido(codigo);

               // If the date column is null, the order's date stays null. The next call then
               // returns an empty description, so no condition is looked up.
               LocalDate dataPedido = DataHoraFactory.date2LocalDate(rs.getDate(StringDecoder.decryptWithFixedKey("")));

               if (dataPedido != null) {
                  pedido.setDataPedido(dataPedido);
               }

               // This runs a second query on the same connection while the outer result set is
               // still being read.
               String descricaoCondicao = getDescricaoCondicaoPagamento(
                     codigo,
                     pedido.getDataPedido()
               );

               // An empty description means the order has no payment condition; no lookup is made
               // and no message is added.
               if (!descricaoCondicao.equals("")) {
                  CondicaoPagamento condicao = condicoesPagamento.get(descricaoCondicao);

                  if (condicao == null) {
                     condicao = CondicaoPagamentoRN.getInstance().buscarPorPrazos(descricaoCondicao);

                     if (condicao != null) {
                        condicoesPagamento.put(
                              descricaoCondicao,
                              condicao
                        );
                     }
                  }

                  if (condicao == null) {
                     getExcecoes().add(
                           new StringBuilder().insert(
                                 0,
                                 StringDecoder.decryptWithFixedKey("")
                           ).append(descricaoCondicao).toString()
                     );
                  }

                  pedido.setCondicaoPagamento(condicao);
               }
            }

            // Every row adds one item to its order, including the row that created the order.
            ItemImportacao itemImportacao = new ItemImportacao();

            pedido.getItens().add(itemImportacao);

            String codigoProduto = rs.getString(StringDecoder.decryptWithFixedKey(""));
            int    prefixo       = rs.getInt(StringDecoder.decryptWithFixedKey(""));

            // Products are looked up once per row and are not cached.
            Produto produto = ProdutoRN.getInstance().buscarPorPrefixoLicenca(
                  codigoProduto,
                  prefixo,
                  true
            );

            if (produto == null) {
               getExcecoes().add(
                     new StringBuilder().insert(
                           0,
                           StringDecoder.decryptWithFixedKey("")
                     ).append(codigoProduto).toString()
               );
            }

            itemImportacao.setProduto(produto);
            // The discount column is read as text, one substring is replaced before parsing, and a
            // result that is still not a number throws NumberFormatException.
            itemImportacao.setPercentualDesconto(new BigDecimal(rs.getString(StringDecoder.decryptWithFixedKey("")).replace(
                  StringDecoder.decryptWithFixedKey(""),
                  StringDecoder.decryptWithFixedKey("")
            )));
            // Both quantities are read with getInt, so they reach the item as whole numbers.
            itemImportacao.setQuantidade(new BigDecimal(rs.getInt(StringDecoder.decryptWithFixedKey(""))));
            itemImportacao.setQuantidadeCortesia(new BigDecimal(rs.getInt(StringDecoder.decryptWithFixedKey(""))));
            itemImportacao.setValorUnitario(rs.getBigDecimal(StringDecoder.decryptWithFixedKey("")));
         }

         rs.close();
         statement.close();

         // The orders come from a HashMap, so the order in which gravaPedidos saves them is not
         // defined.
         return pedidos.values();
      } catch (SQLException e) {
         // SQL failures become user-message exceptions, which importaPedidos passes to
         // UnicoTratamentoExcecao.
         throw new UnicoMensagemUsuarioException(
               StringDecoder.decryptWithFixedKey(""),
               StringDecoder.decryptWithFixedKey(""),
               e
         );
      }
   }

   // Loads the driver class by name and opens the connection on the first call. Later calls return
   // the same connection until importaPedidos closes it. Failures are wrapped in UnicoException,
   // which is unchecked because this method declares no checked exceptions.
   private Connection getConnection() {
      try {
         if (connection == null) {
            connection = null;

            String url = StringDecoder.decryptWithFixedKey("");

            Class.forName(StringDecoder.decryptWithFixedKey(""));

            connection = DriverManager.getConnection(
                  url,
                  "",
                  ""
            );
         }

         return connection;
      } catch (ClassNotFoundException | SQLException e) {
         throw new UnicoException(
               StringDecoder.decryptWithFixedKey(""),
               StringDecoder.decryptWithFixedKey(""),
               e
         );
      }
   }

   // Copies the collected messages, sorts them alphabetically, and writes them as a single-column
   // report of width 100 under a title. The report opens in JanelaRelatorio2. The comparator
   // treats a pair containing null as equal instead of failing.
   public void geraRelatorioExcecao() throws UnicoMensagemUsuarioException {
      List<String> excecoes = new ArrayList<>(getExcecoes());

      Collections.sort(excecoes,new Comparator<String>() {
         @Override
         public int compare(
               String s1,
               String s2
         ) {
            if (s1 != null && s2 != null){
               return s1.compareTo(s2);
            }

            return 0;
         }
      });

      UViewer uViewer = new UViewer(
            true,
            StringDecoder.decryptWithFixedKey(""),
            1,
            null,
            new int[]{100}
      );

      uViewer.inicioRelatorio();
      uViewer.inicioTitulo();
      uViewer.escreveTitulo(
            StringDecoder.decryptWithFixedKey(""),
            false,
            48
      );
      uViewer.fimTitulo();

      for (String e : excecoes){
         uViewer.inicioLinha();
         uViewer.escreveColuna(e);
         uViewer.fimLinha();
      }

      uViewer.fimRelatorio();

      JanelaRelatorio2.visualizar(uViewer.getRemessa());
   }

   // Builds the text used to find a payment condition. It queries the order's due dates by
   // concatenating the code into the SQL, turns each date into the number of days after the order
   // date, and joins the numbers with a separator, in the order the query returns them. Example:
   // an order on 1 March with dates 31 March and 30 April gives 30 and then 60.
   // CondicaoPagamentoRN.buscarPorPrazos looks up the condition by this text. A null order date,
   // or no dates found, gives an empty string.
   public String getDescricaoCondicaoPagamento(
         String    codigo,
         LocalDate dataPedido
   ) {
      try {
         StringBuilder bf = new StringBuilder();

         if (dataPedido != null) {
            String sql = new StringBuilder().insert(
                  0,
                  StringDecoder.decryptWithFixedKey("")
            ).append(codigo).append(StringDecoder.decryptWithFixedKey("")).toString();

            PreparedStatement statement = getConnection().prepareStatement(sql);
            ResultSet         rs        = statement.executeQuery();
            List<LocalDate>   datas     = new ArrayList<>();

            while (rs.next()) {
               LocalDate data = DataHoraFactory.date2LocalDate(rs.getDate(StringDecoder.decryptWithFixedKey("")));

               if (data != null) {
                  datas.add(data);
               }
            }

            rs.close();
            statement.close();

            for (LocalDate data : datas) {
               // A due date earlier than the order date gives a negative day count.
               int dias = Long.valueOf(ChronoUnit.DAYS.between(
                     dataPedido,
                     data
               )).intValue();

               if (bf.length() != 0) {
                  bf.append(StringDecoder.decryptWithFixedKey(""));
               }

               bf.append(dias);
            }
         }

         return bf.toString();
      } catch (SQLException e) {
         throw new UnicoException(
               StringDecoder.decryptWithFixedKey(""),
               StringDecoder.decryptWithFixedKey(""),
               e
         );
      }
   }

   // Creates the set on first use after gravaPedidos resets it. buscaPedidos, gravaPedidos and
   // geraRelatorioExcecao all read this same set.
   public HashSet<String> getExcecoes() {
      if (excecoes == null) {
         excecoes = new HashSet<>();
      }

      return excecoes;
   }

   // Holds one source order built from its rows in buscaPedidos; gravaPedidos reads it to build
   // the Pedido. The item list is created on first access.
   private static class PedidoImportacao {
      private String                    codigoPedido;
      private LocalDate                 dataPedido;
      private Entidade                  entidade;
      private List<ItemImportacao>      itens;
      private CondicaoPagamento         condicaoPagamento;

      public String getCodigoPedido() {
         return codigoPedido;
      }

      public void setCodigoPedido(String codigoPedido) {
         this.codigoPedido = codigoPedido;
      }

      public LocalDate getDataPedido() {
         return dataPedido;
      }

      public void setDataPedido(LocalDate dataPedido) {
         this.dataPedido = dataPedido;
      }

      public Entidade getEntidade() {
         return entidade;
      }

      public void setEntidade(Entidade entidade) {
         this.entidade = entidade;
      }

      public List<ItemImportacao> getItens() {
         if (itens == null) {
            itens = new ArrayList<>();
         }

         return itens;
      }

      public CondicaoPagamento getCondicaoPagamento() {
         return condicaoPagamento;
      }

      public void setCondicaoPagamento(CondicaoPagamento condicaoPagamento) {
         this.condicaoPagamento = condicaoPagamento;
      }
   }

   // Holds the raw values of one source row; gravaPedidos derives the charged quantity, price and
   // total from them.
   private static class ItemImportacao {
      private BigDecimal quantidade;
      private BigDecimal quantidadeCortesia;
      private BigDecimal valorUnitario;
      private BigDecimal percentualDesconto;
      private Produto    produto;

      public BigDecimal getQuantidade() {
         return quantidade;
      }

      public void setQuantidade(BigDecimal quantidade) {
         this.quantidade = quantidade;
      }

      public BigDecimal getQuantidadeCortesia() {
         return quantidadeCortesia;
      }

      public void setQuantidadeCortesia(BigDecimal quantidadeCortesia) {
         this.quantidadeCortesia = quantidadeCortesia;
      }

      public BigDecimal getValorUnitario() {
         return valorUnitario;
      }

      public void setValorUnitario(BigDecimal valorUnitario) {
         this.valorUnitario = valorUnitario;
      }

      public BigDecimal getPercentualDesconto() {
         return percentualDesconto;
      }

      public void setPercentualDesconto(BigDecimal percentualDesconto) {
         this.percentualDesconto = percentualDesconto;
      }

      public Produto getProduto() {
         return produto;
      }

      public void setProduto(Produto produto) {
         this.produto = produto;
      }
   }
}
