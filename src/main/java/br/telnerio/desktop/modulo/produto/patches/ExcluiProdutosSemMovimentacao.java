/*
 * Deletes products that nothing else depends on, as a patch reached through one lazily created
 * instance. aplicar walks the rows of a query. For each product it collects the tables with
 * foreign keys to it, removes nine tables from that list, and adds an entry when a separate link
 * query finds a row. A product whose list ends up empty has four native statements run against its
 * id and is then removed through ProdutoRN. No transaction is opened here;
 * ActionExcluirProdutosSemMovimentacao opens and commits one around the call.
 */
package br.telnerio.desktop.modulo.produto.patches;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.patch.AbstractPatch;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.DicionarioDados;
import br.telnerio.commons.core.sql.SGBDManager;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.util.List;

import unnamed.XorStringDecoderA;

public class ExcluiProdutosSemMovimentacao extends AbstractPatch {
 private static ExcluiProdutosSemMovimentacao instance;
 
 public static ExcluiProdutosSemMovimentacao getInstance() {
  if(instance == null) {
   instance = new ExcluiProdutosSemMovimentacao();
  }
  
  return instance;
 }

 @Override
 public void aplicar(Sessao sessao) throws UnicoMensagemUsuarioException {
  USelect query = new USelect(XorStringDecoderA.decryptWithFixedKey(""));
  
  query.add(new ColunaSQL(""));
  query.add(new ColunaSQL(XorStringDecoderA.decryptWithFixedKey("")));
  
  Sql ps = new Sql(query);
  // The outer result stays open while the per-product queries and deletes run, and it is closed
  // only after the last row.
  ps.executaQuery();
  
  while (ps.next()) {
   // Loads the product by the row's id and checks it for foreign keys. The list names each
   // referencing table, and those names are matched below against table comments.
   List<String> tabelas = SGBDManager.getInstance().verificarChaveEstrangeira(XorStringDecoderA.decryptWithFixedKey(""), null, ProdutoRN.getInstance().buscarPorId(ps.getLong("")));
   
   // Each remove call drops only the first matching entry, so a table named twice would keep one
   // entry.
   if (!tabelas.isEmpty()) {
    Tabela tabelaIgnorada1 = DicionarioDados.getInstance().getTabela(XorStringDecoderA.decryptWithFixedKey(""));
    Tabela tabelaIgnorada2 = DicionarioDados.getInstance().getTabela(XorStringDecoderA.decryptWithFixedKey(""));
    Tabela tabelaIgnorada3 = DicionarioDados.getInstance().getTabela(XorStringDecoderA.decryptWithFixedKey(""));
    Tabela tabelaIgnorada4 = DicionarioDados.getInstance().getTabela(XorStringDecoderA.decryptWithFixedKey(""));
    Tabela tabelaIgnorada5 = DicionarioDados.getInstance().getTabela(XorStringDecoderA.decryptWithFixedKey(""));
    Tabela tabelaIgnorada6 = DicionarioDados.getInstance().getTabela(XorStringDecoderA.decryptWithFixedKey(""));
    Tabela tabelaIgnorada7 = DicionarioDados.getInstance().getTabela(XorStringDecoderA.decryptWithFixedKey(""));
    Tabela tabelaIgnorada8 = DicionarioDados.getInstance().getTabela(XorStringDecoderA.decryptWithFixedKey(""));
    Tabela tabelaIgnorada9 = DicionarioDados.getInstance().getTabela(XorStringDecoderA.decryptWithFixedKey(""));

    tabelas.remove(tabelaIgnorada1.getComentario());
    tabelas.remove(tabelaIgnorada2.getComentario());
    tabelas.remove(tabelaIgnorada3.getComentario());
    tabelas.remove(tabelaIgnorada4.getComentario());
    tabelas.remove(tabelaIgnorada5.getComentario());
    tabelas.remove(tabelaIgnorada6.getComentario());
    tabelas.remove(tabelaIgnorada7.getComentario());
    tabelas.remove(tabelaIgnorada8.getComentario());
    tabelas.remove(tabelaIgnorada9.getComentario());
   }

   // Filters on a column of the current product row. Any row found adds one entry, which by itself
   // keeps the product from being deleted.
   USelect consultaVinculo = new USelect(XorStringDecoderA.decryptWithFixedKey(""));
   consultaVinculo.add(new ColunaSQL(""));
   consultaVinculo.add(new Referencia(XorStringDecoderA.decryptWithFixedKey("")));
   consultaVinculo.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, ps.getString(XorStringDecoderA.decryptWithFixedKey(""))));
   Sql psVinculo = new Sql(consultaVinculo);
   psVinculo.executaQuery();
   if (psVinculo.next()) {
    tabelas.add(XorStringDecoderA.decryptWithFixedKey(""));
   }
   psVinculo.close();
   //Se Produto não possui nenhum relacionamento com outra tabela, então, exclua-o
   if (tabelas.isEmpty()) {
    // Each statement binds the product id as parameter 1 and is closed before the next. All four
    // run before ProdutoRN.excluir removes the product itself.
    SqlNativo sql1 = new SqlNativo(XorStringDecoderA.decryptWithFixedKey(""));
    sql1.setLong(1, ps.getLong(""));
    sql1.executaUpdate();
    sql1.close();

    SqlNativo sql2 = new SqlNativo(XorStringDecoderA.decryptWithFixedKey(""));
    sql2.setLong(1, ps.getLong(""));
    sql2.executaUpdate();
    sql2.close();

    SqlNativo sql3 = new SqlNativo(XorStringDecoderA.decryptWithFixedKey(""));
    sql3.setLong(1, ps.getLong(""));
    sql3.executaUpdate();
    sql3.close();

    SqlNativo sql4 = new SqlNativo(XorStringDecoderA.decryptWithFixedKey(""));
    sql4.setLong(1, ps.getLong(""));
    sql4.executaUpdate();
    sql4.close();

    // Loads the product by id a second time here, because the earlier lookup was used only for the
    // foreign key check.
    ProdutoRN.getInstance().excluir(ProdutoRN.getInstance().buscarPorId(ps.getLong("")), sessao);
   }
  }
  
  ps.close();
 }
}
