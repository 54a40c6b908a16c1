/*
 * Business rules for a product's variations: line and column entries taken from grade values, plus
 * one inactive-type record per product. Queries and deletes mostly go straight to the VariacaoDAO
 * given to the parent in the constructor. Stock lookups go to SaldoLocalEstoqueRN or to the DAO,
 * depending on whether the LOCAL_ESTOQUE feature is active. Saving a default grade either builds
 * every variation at once or, on later edits, matches the stored variations to the chosen values:
 * removals that already have stock movements or sales are refused first, then rows are inserted,
 * reactivated or inactivated. Each cell of the grade is keyed by (line order - 1) * 100 + column
 * order, the same number used when checking movements and sales.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.util.MascaraCodigoBarras;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.GradeValor;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProgramacaoAlteracaoPrecoItemVariacao;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.pojo.estoque.InterfaceVariacao;
import br.telnerio.commons.domain.regranegocio.OrdemServicoItemCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.VariacaoCommonRN;
import br.telnerio.commons.modulo.estoque.regranegocio.MovimentoEstoqueRN;
import br.telnerio.commons.modulo.estoque.regranegocio.SaldoEstoqueRN;
import br.telnerio.commons.modulo.estoque.regranegocio.SaldoLocalEstoqueRN;
import br.telnerio.commons.modulo.produto.dao.VariacaoDAO;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavItemRN;
import br.telnerio.commons.modulo.r2d2rest.pojo.SaldoEstoqueVariacaoREST;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class VariacaoRN extends VariacaoCommonRN
{
  public VariacaoRN()
  {
    // The parent keeps this DAO instance, which is why getDao can safely cast it back to
    // VariacaoDAO.
    super(new VariacaoDAO());
  }
  
  @Override
  public VariacaoDAO getDao()
  {
    return (VariacaoDAO)super.getDao();
  }
  
  public UnicoComboboxControler getCombo(Long idProduto, TipoVariacao tipoVariacao)
  {
    // Wraps the same grade select that the two list methods below run in a combobox controller.
    return new UnicoComboboxControler(getDao().getSelectGrade(idProduto, tipoVariacao));
  }
  
  public List<Variacao> getValuesAsyncSelectWeb(Long idProduto, TipoVariacao tipoVariacao)
  {
    List<Variacao> result = new ArrayList<Variacao>();
    
    // Runs the grade select for the product and type, building one Variacao per row from an id, a
    // text and an integer column; the cursor is closed after the last row has been read.
    Sql sql = new Sql(getDao().getSelectGrade(idProduto, tipoVariacao));
    sql.executaQuery();
    
    while (sql.next())
    {
      result.add(new Variacao(sql.getLong(""), sql.getString(XorStringDecoderB.decryptWithFixedKey("")),
          sql.getInt(XorStringDecoderB.decryptWithFixedKey("")))); //$NON-NLS-1$
    }
    
    sql.close();
    
    return result;
  }
  
  public List<Variacao> getVariacaoProdutoMobile(String codigoBarras, Integer tipo)
  {
    List<Variacao> result = new ArrayList<Variacao>();
    
    // The barcode is first resolved to a product, whose id then drives the same grade select as
    // getValuesAsyncSelectWeb.
    Produto produto = ProdutoRN.getInstance().buscarPorCodigo(codigoBarras);
    
    // The numeric type code from the caller is converted to the TipoVariacao enum via EnumUtils.
    TipoVariacao tipoVariacao = EnumUtils.getPorId(TipoVariacao.class,tipo);
    
    Sql sql = new Sql(getDao().getSelectGrade(produto.getId(), tipoVariacao));
    sql.executaQuery();
    
    while (sql.next())
    {
      result.add(new Variacao(sql.getLong(""), sql.getString(XorStringDecoderB.decryptWithFixedKey("")),
          sql.getInt(XorStringDecoderB.decryptWithFixedKey("")))); //$NON-NLS-1$
    }
    
    sql.close();
    
    return result;
  }
  
  public void excluirPorIdProduto(Sessao sessao, Long idProduto)
  {
    getDao().excluirPorIdProduto(sessao, idProduto);
    
    // After the rows are deleted, the product's has-variation flag is cleared; the delete-by-type
    // methods below leave that flag unchanged.
    ProdutoRN.getInstance().setProdutoPossuiVariacao(sessao, idProduto, false);
  }
  
  public void excluirPorIdProdutoTipo(Sessao sessao, Long idProduto, Integer tipo)
  {
    getDao().excluirPorIdProdutoTipo(sessao, idProduto, tipo);
  }
  
  public void excluirPorTipo(Sessao sessao, Integer tipo)
  {
    getDao().excluirPorTipo(sessao, tipo);
  }
  
  public List<Variacao> buscarListaPorIdProduto(Long idProduto)
  {
    // Whether inactive variations are loaded follows the GRADE_PADRAO feature: when it is active,
    // inactive ones are included.
    return buscarListaPorIdProduto(idProduto,
        FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GRADE_PADRAO));
  }
  
  public List<Variacao> buscarListaPorIdProduto(Long idProduto, boolean isLoadInativos)
  {
    // Delegates with isLoadInativosSemLinhaAtiva set to false.
    return buscarListaPorIdProduto(idProduto, isLoadInativos, false);
  }
  
  public List<Variacao> buscarListaPorIdProduto(Long idProduto, boolean isLoadInativos,
      boolean isLoadInativosSemLinhaAtiva)
  {
    return getDao().buscarListaPorIdProduto(idProduto, isLoadInativos, isLoadInativosSemLinhaAtiva);
  }
  
  public List<Variacao> buscarLista(boolean isLoadInativos)
  {
    return getDao().buscarLista(isLoadInativos);
  }
  
  public Map<Integer, Integer> getEstoqueVariacoes(Sessao sessao, Long idProduto, Long idGrade)
      throws UnicoMensagemUsuarioException
  {
    // Stays null when stock locations are disabled; the overload then ignores it and reads
    // balances from the DAO.
    Long idLocalEstoque = null;
    
    //Se a funcionalide de Local de estoque está ativa
    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE))
    {
      idLocalEstoque = sessao.getUsuario().getIdLocalEstoqueTrabalho();
      // With locations enabled, the user must have a working stock location; a null or zero id
      // stops the lookup with a user-facing message.
      if (Util.longNullOuZero(idLocalEstoque))
        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
            XorStringDecoderB.decryptWithFixedKey(""));
      
    }
    
    return getEstoqueVariacoes(idProduto, idGrade, idLocalEstoque);
  }
  
  public Map<Integer, Integer> getEstoqueVariacoes(Long idProduto, Long idGradeValor,
      Long idLocalEstoque) throws UnicoMensagemUsuarioException
  {
    //Se a funcionalide de Local de estoque está ativa
    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE))
    {
      // Location-based balances come from SaldoLocalEstoqueRN; the feature check is repeated
      // because this overload can be called directly with any location id.
      return SaldoLocalEstoqueRN.getInstance().getEstoqueVariacoes(idProduto, idGradeValor,
          idLocalEstoque);
    }
    
    return getDao().getEstoqueVariacoes(idProduto, idGradeValor);
  }
  
  public List<SaldoEstoqueVariacaoREST> buscaEstoqueVariacoesPorProduto(boolean isPdv)
  {
    List<SaldoEstoqueVariacaoREST> saldos = null;
    
    //Se a funcionalide de Local de estoque está ativa
    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE))
    {
      // The location service receives null as its first argument along with the PDV flag, while
      // the plain stock service receives only the flag.
      saldos = SaldoLocalEstoqueRN.getInstance().buscaEstoqueVariacoesPorProduto(null, isPdv);
    }
    else
    {
      saldos = SaldoEstoqueRN.getInstance().buscaEstoqueVariacoesPorProduto(isPdv);
    }
    return saldos;
  }
  
  public Map<Integer, Integer> getEstoquePrevisto(Long idProduto, Long idGradeValor,
      Long idLocalEstoque)
  {
    // Unlike getEstoqueVariacoes, expected stock is read from the DAO here, with the location id
    // passed through as given, including null.
    return getDao().getEstoquePrevisto(idProduto, idGradeValor, idLocalEstoque);
  }
  
  public Map<Integer, Integer> getEstoquePrevisto(Sessao sessao, Long idProduto, Long idGradeValor)
      throws UnicoMensagemUsuarioException
  {
    Long idLocalEstoque = null;
    
    //Se a funcionalide de Local de estoque está ativa
    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE))
    {
      // Same rule as in getEstoqueVariacoes: with locations enabled, a missing or zero working
      // location stops the call with a user message.
      idLocalEstoque = sessao.getUsuario().getIdLocalEstoqueTrabalho();
      if (Util.longNullOuZero(idLocalEstoque))
        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
            XorStringDecoderB.decryptWithFixedKey(""));
      
    }
    
    return getDao().getEstoquePrevisto(idProduto, idGradeValor, idLocalEstoque);
  }
  
  public Map<Integer, Integer> getEstoqueVariacoes(Long idProduto, Long idGradeValor, LocalDate data,
      Long idLocalEstoque)
  {
    // Date-based balance, delegated to the DAO without any feature check.
    return getDao().getEstoqueVariacoes(idProduto, idGradeValor, data, idLocalEstoque);
  }
  
  /**
   * Turns a variation-to-quantity map into objects of the given class, one per entry in the map's
   * iteration order; an empty map yields an empty list.
   */
  public <E extends InterfaceVariacao> List<E> mapToList(Class<E> classe, Map<Integer, Integer> mapa)
  {
    List<E> retorno = new ArrayList<>();
    try
    {
      Set<Map.Entry<Integer, Integer>> set = mapa.entrySet();
      for (Map.Entry<Integer, Integer> entry : set)
      {
        // Reflection needs an accessible no-argument constructor; instantiation failures are
        // rethrown wrapped in UnicoException.
        E variacaoEstoque = classe.newInstance();
        variacaoEstoque.setVariacao(entry.getKey());
        variacaoEstoque.setValor(entry.getValue());
        retorno.add(variacaoEstoque);
      }
    }
    catch (InstantiationException | IllegalAccessException e)
    {
      throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
    }
    
    return retorno;
  }
  
  /**
   * Operation 0 builds and stores the whole set of variations for a new default grade; any other
   * value hands over to updateGradePadrao, which works from what is already stored.
   */
  public void gravaVariacaoGradePadrao(Sessao sessao, Produto produto, List<GradeValor> listaLinha,
      List<GradeValor> listaColuna, int operacao, boolean possuiInativo)
      throws UnicoMensagemUsuarioException
  {
    if (operacao == 0)
    {
      // The product is saved before its variations are built; the stored grade values loaded next
      // are used only to compare and copy back inactive flags.
      ProdutoRN.getInstance().alterar(produto, sessao);
      List<GradeValor> listaLinhaOrignal = GradeValorRN.getInstance().buscaPorIdGrade(produto.getIdGradeLinha());
      List<GradeValor> listaColunaOrignal = GradeValorRN.getInstance()
          .buscaPorIdGrade(produto.getIdGradeColuna());
      
      List<Variacao> listaVariacao = new ArrayList<>();
      if (!Util.listNullOrEmpty(listaColuna))
      {
        // Each selected column value becomes a column variation with the value's order and text;
        // it may be sold only while the grade value is not inactive.
        for (GradeValor gradeValor : listaColuna)
        {
          Variacao variacao = new Variacao();
          variacao.setIdProduto(produto.getId());
          variacao.setIdGradeValor(gradeValor.getId());
          variacao.setTipo(TipoVariacao.TIPO_COLUNA);
          variacao.setOrdem(gradeValor.getOrdem());
          variacao.setDescricao(gradeValor.getValor());
          variacao.setPermiteVender(!gradeValor.isInativo());
          listaVariacao.add(variacao);
          
          // When the stored grade value's inactive flag differs from the one received, the
          // received object gets the stored flag back; the variation above was already built from
          // the received flag.
          Optional<GradeValor> valorOriginal = listaColunaOrignal.stream()
              .filter(item -> gradeValor.getId().equals(item.getId())).findFirst();
          if (valorOriginal.isPresent())
            if (valorOriginal.get().isInativo() != gradeValor.isInativo())
              gradeValor.setInativo(valorOriginal.get().isInativo());
        }
      }
      if (!Util.listNullOrEmpty(listaLinha))
      {
        // Line values follow the same steps as columns, with the line type and the line grade's
        // stored values.
        for (GradeValor gradeValor : listaLinha)
        {
          Variacao variacao = new Variacao();
          variacao.setIdProduto(produto.getId());
          variacao.setIdGradeValor(gradeValor.getId());
          variacao.setTipo(TipoVariacao.TIPO_LINHA);
          variacao.setOrdem(gradeValor.getOrdem());
          variacao.setDescricao(gradeValor.getValor());
          variacao.setPermiteVender(!gradeValor.isInativo());
          listaVariacao.add(variacao);
          
          Optional<GradeValor> valorOriginal = listaLinhaOrignal.stream()
              .filter(item -> gradeValor.getId().equals(item.getId())).findFirst();
          if (valorOriginal.isPresent())
            if (valorOriginal.get().isInativo() != gradeValor.isInativo())
              gradeValor.setInativo(valorOriginal.get().isInativo());
        }
      }
      else
      {
        // With no line values, a single placeholder line is stored: order 1, a blank description
        // and no grade value, so cells of a column-only grade keep keys equal to the column order,
        // as validaColuna expects.
        Variacao variacao = new Variacao();
        variacao.setDescricao(" "); //$NON-NLS-1$
        variacao.setIdGradeValor(null);
        variacao.setIdProduto(produto.getId());
        variacao.setInativo(false);
        variacao.setOrdem(1);
        variacao.setTipo(TipoVariacao.TIPO_LINHA);
        listaVariacao.add(variacao);
      }
      // Every new grade also gets one inactive-type variation with order 0, whose description is
      // chosen by possuiInativo.
      Variacao variacao = new Variacao();
      variacao.setIdProduto(produto.getId());
      variacao.setTipo(TipoVariacao.TIPO_INATIVO);
      variacao.setOrdem(0);
      variacao.setDescricao(possuiInativo ? "" : "");
      listaVariacao.add(variacao);
      
      // The whole list, columns first, then lines, then the inactive-type record, is saved in one
      // call with operation 0.
      gravarLista(operacao, listaVariacao, sessao);
    }
    else
    {
      updateGradePadrao(sessao, produto, listaLinha, listaColuna, possuiInativo);
    }
  }
  
  /**
   * Matches a product's stored variations to the newly chosen line and column values in a fixed
   * order: find removed values, validate them, upsert columns, upsert lines, refresh the
   * inactive-type record, inactivate removed values, and save the product last.
   */
  private void updateGradePadrao(Sessao sessao, Produto produto, List<GradeValor> listaLinha,
      List<GradeValor> listaColuna, boolean possuiInativo) throws UnicoMensagemUsuarioException
  {
    // Stored variations without the inactive-type record; they are matched by grade value id and
    // type below.
    List<Variacao> listaVariacaoOriginal = getDao()
        .buscarListaPorIdProdutoSemTipoInativoGradePadrao(produto.getId());
    List<GradeValor> listaLinhaOrignal = GradeValorRN.getInstance().buscaPorIdGrade(produto.getIdGradeLinha());
    List<GradeValor> listaColunaOrignal = GradeValorRN.getInstance().buscaPorIdGrade(produto.getIdGradeColuna());
    
    // Values currently selected for the product; any of them missing from the new list counts as
    // removed. Example: selected lines A, B, C and new lines A, C give removed line B.
    List<GradeValor> primeiraLinhaPais = GradeValorRN.getInstance().getListaSelecionados(produto.getId(),
        TipoVariacao.TIPO_LINHA);
    
    List<GradeValor> linhasRemovidas = primeiraLinhaPais.stream().filter(item ->
    {
      if (listaLinha.stream().noneMatch(valor -> item.getId().equals(valor.getId())))
        return true;
      return false;
    }).collect(Collectors.toList());
    
    List<GradeValor> primeiraColunaPais = GradeValorRN.getInstance().getListaSelecionados(produto.getId(),
        TipoVariacao.TIPO_COLUNA);
    
    List<GradeValor> colunasRemovidas = primeiraColunaPais.stream().filter(item ->
    {
      if (listaColuna.stream().noneMatch(valor -> item.getId().equals(valor.getId())))
        return true;
      return false;
    }).collect(Collectors.toList());
    
    // Validation runs before any variation is written, so a refused removal throws while the
    // stored variations are still untouched.
    validaGradeExcluida(produto.getId(), primeiraLinhaPais, primeiraColunaPais, linhasRemovidas,
        colunasRemovidas);
    
    if (!Util.listNullOrEmpty(listaColuna))
    {
      for (GradeValor gradeValor : listaColuna)
      {
        // An existing column variation is reactivated and its sale flag refreshed with operation
        // 1; a missing one is created with operation 0.
        Variacao variacao = getVariacaoOriginal(listaVariacaoOriginal, gradeValor, TipoVariacao.TIPO_COLUNA);
        if (variacao == null)
        {
          variacao = new Variacao();
          variacao.setIdProduto(produto.getId());
          variacao.setIdGradeValor(gradeValor.getId());
          variacao.setTipo(TipoVariacao.TIPO_COLUNA);
          variacao.setOrdem(gradeValor.getOrdem());
          variacao.setDescricao(gradeValor.getValor());
          variacao.setPermiteVender(!gradeValor.isInativo());
          
          Optional<GradeValor> gradeValorOriginal = listaColunaOrignal.stream()
              .filter(item -> gradeValor.getId().equals(item.getId())).findFirst();
          if (gradeValorOriginal.isPresent())
            if (gradeValorOriginal.get().isInativo() != gradeValor.isInativo())
              gradeValor.setInativo(gradeValorOriginal.get().isInativo());
          gravar(0, variacao, sessao);
          
        }
        else
        {
          
          if (variacao.isInativo())
            variacao.setInativo(false);
          variacao.setPermiteVender(!gradeValor.isInativo());
          gravar(1, variacao, sessao);
        }
      }
    }
    if (!Util.listNullOrEmpty(listaLinha))
    {
      // Once real lines are chosen, the variation found by product, line type and order 1 is
      // deleted and dropped from the stored list before the new lines are matched.
      Variacao linhaApoio = getInstance().buscarObjectoPorIdProdutoTipoOrdem(produto.getId(),
          TipoVariacao.TIPO_LINHA.getId(), 1, null);
      
      if (linhaApoio != null)
      {
        excluir(linhaApoio, sessao);
        listaVariacaoOriginal.remove(linhaApoio);
      }
      for (GradeValor gradeValor : listaLinha)
      {
        Variacao variacao = getVariacaoOriginal(listaVariacaoOriginal, gradeValor, TipoVariacao.TIPO_LINHA);
        // Lines are upserted exactly like columns: new ones with operation 0, existing ones
        // reactivated with operation 1.
        if (variacao == null)
        {
          variacao = new Variacao();
          variacao.setIdProduto(produto.getId());
          variacao.setIdGradeValor(gradeValor.getId());
          variacao.setTipo(TipoVariacao.TIPO_LINHA);
          variacao.setOrdem(gradeValor.getOrdem());
          variacao.setDescricao(gradeValor.getValor());
          variacao.setPermiteVender(!gradeValor.isInativo());
          
          Optional<GradeValor> gradeValorOriginal = listaLinhaOrignal.stream()
              .filter(item -> gradeValor.getId().equals(item.getId())).findFirst();
          if (gradeValorOriginal.isPresent())
            if (gradeValorOriginal.get().isInativo() != gradeValor.isInativo())
              gradeValor.setInativo(gradeValorOriginal.get().isInativo());
          
          gravar(0, variacao, sessao);
        }
        else
        {
          if (variacao.isInativo())
            variacao.setInativo(false);
          variacao.setPermiteVender(!gradeValor.isInativo());
          gravar(1, variacao, sessao);
        }
      }
    }
    else
    {
      // Without line values, the placeholder line is created only if none with order 1 exists yet.
      Variacao variacao = getInstance().buscarObjectoPorIdProdutoTipoOrdem(produto.getId(),
          TipoVariacao.TIPO_LINHA.getId(), 1, null);
      if (variacao == null)
      {
        variacao = new Variacao();
        variacao.setDescricao(" "); //$NON-NLS-1$
        variacao.setIdGradeValor(null);
        variacao.setIdProduto(produto.getId());
        variacao.setInativo(false);
        variacao.setOrdem(1);
        variacao.setTipo(TipoVariacao.TIPO_LINHA);
        getInstance().incluir(variacao, sessao);
      }
    }
    
    // Keeps the product's inactive-type record in step with possuiInativo, updating or creating
    // it.
    atualizaTipoVariacaoInativo(sessao, produto.getId(), possuiInativo);
    
    // Ids of removed values, used to pick which stored variations to inactivate.
    List<Long> idLinhasRemovidas = linhasRemovidas.stream().map(GradeValor::getId).collect(Collectors.toList());
    List<Long> idColunasRemovidas = colunasRemovidas.stream().map(GradeValor::getId).collect(Collectors.toList());
    
    for (Variacao variacao : listaVariacaoOriginal)
    {
      if (idLinhasRemovidas.contains(variacao.getIdGradeValor())
          || idColunasRemovidas.contains(variacao.getIdGradeValor()))
      {
        // A removed grade value with this id is known to exist because the id was found in the
        // list above; its inactive flag decides whether the variation may still be sold.
        if (idLinhasRemovidas.contains(variacao.getIdGradeValor()))
          variacao.setPermiteVender(!linhasRemovidas.stream()
              .filter(itemLinhasRemovidas -> itemLinhasRemovidas.getId().equals(variacao.getIdGradeValor()))
              .findFirst().get().isInativo());
        else
          variacao.setPermiteVender(!colunasRemovidas.stream().filter(itemColunaRemovida -> itemColunaRemovida
              .getId().equals(variacao.getIdGradeValor())).findFirst().get().isInativo());
        // Removed values are kept as inactive rows rather than deleted, saved with operation 1.
        variacao.setInativo(true);
        gravar(1, variacao, sessao);
      }
    }
    // The product itself is saved after all variation writes.
    ProdutoRN.getInstance().alterar(produto, sessao);
  }
  
  /**
   * Checks every cell that a removal would drop. With lines selected, each removed line is crossed
   * with every selected column, and every selected line with each removed column; without lines,
   * only removed columns are checked, keyed by their order alone.
   */
  private void validaGradeExcluida(Long idProduto, List<GradeValor> primeiraLinhaPais,
      List<GradeValor> primeiraColunaPais, List<GradeValor> linhasRemovidas,
      List<GradeValor> colunasRemovidas) throws UnicoMensagemUsuarioException
  {
    if (!Util.listNullOrEmpty(primeiraLinhaPais))
    {
      for (GradeValor gradeLinha : linhasRemovidas)
      {
        for (GradeValor gradeColuna : primeiraColunaPais)
        {
          // Example: line order 2 and column order 4 give (2 - 1) * 100 + 4 = 104, the same as
          // gerarInterseccaoVariacao(2, 4).
          int chaveVariacao = (gradeLinha.getOrdem() - 1) * 100 + gradeColuna.getOrdem();
          String descricaoVariacao = gradeLinha.getValor() + "" + gradeColuna.getValor();
          validaMovimentoGrade(idProduto, chaveVariacao, descricaoVariacao);
        }
      }
      for (GradeValor gradeLinha : primeiraLinhaPais)
      {
        for (GradeValor gradeColuna : colunasRemovidas)
        {
          int chaveVariacao = (gradeLinha.getOrdem() - 1) * 100 + gradeColuna.getOrdem();
          String descricaoVariacao = gradeLinha.getValor() + "" + gradeColuna.getValor();
          validaMovimentoGrade(idProduto, chaveVariacao, descricaoVariacao);
        }
      }
    }
    else if (!Util.listNullOrEmpty(colunasRemovidas))
    {
      for (GradeValor gradeColuna : colunasRemovidas)
      {
        int chaveVariacao = gradeColuna.getOrdem();
        String descricaoVariacao = gradeColuna.getValor();
        validaMovimentoGrade(idProduto, chaveVariacao, descricaoVariacao);
      }
    }
  }
  
  /**
   * Throws a user message naming the variation at the first hit: stock movements with this key,
   * then DAV items sold with this key, then any service-order item for the product, which is
   * checked without the key.
   */
  private void validaMovimentoGrade(Long idProduto, int chaveVariacao, String descricaoVariacao)
      throws UnicoMensagemUsuarioException
  {
    if (MovimentoEstoqueRN.getInstance().isExisteMovimentoComGrade(idProduto, chaveVariacao))
      throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
          XorStringDecoderB.decryptWithFixedKey("")
              + descricaoVariacao + XorStringDecoderB.decryptWithFixedKey(""));
    
    if (DavItemRN.getInstance().verificarProdutoComVariacaoFoiVendido(idProduto, chaveVariacao))
      throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
          XorStringDecoderB.decryptWithFixedKey("") + descricaoVariacao
              + XorStringDecoderB.decryptWithFixedKey(""));
    
    if (OrdemServicoItemCommonRN.getInstance().verificarProdutoFoiVendido(idProduto))
      throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
          XorStringDecoderB.decryptWithFixedKey("") + descricaoVariacao
              + XorStringDecoderB.decryptWithFixedKey(""));
    
  }
  
  /**
   * Keeps one inactive-type record per product: updates the description of the existing one, or
   * inserts one with order 0 when none is found.
   */
  private void atualizaTipoVariacaoInativo(Sessao sessao, Long idProduto, boolean possuiInativo)
      throws UnicoMensagemUsuarioException
  {
    // Tipo variacao Inativos
    final Variacao tipoVarInativos = getDao().getTipoVariacaoInativo(idProduto);
    if (tipoVarInativos != null)
    {
      tipoVarInativos.setDescricao(possuiInativo ? "" : "");
      alterar(tipoVarInativos, sessao);
    }
    else
    {
      Variacao variacao = new Variacao();
      variacao.setIdProduto(idProduto);
      variacao.setTipo(TipoVariacao.TIPO_INATIVO);
      variacao.setOrdem(0);
      variacao.setDescricao(possuiInativo ? "" : "");
      incluir(variacao, sessao);
    }
  }
  
  /**
   * Linear search returning the first stored variation with the same grade value id and type, or
   * null when none matches.
   */
  private Variacao getVariacaoOriginal(List<Variacao> listaVariacaoOriginal, GradeValor gradeValor,
      TipoVariacao tipo)
  {
    for (Variacao variacaoOriginal : listaVariacaoOriginal)
    {
      if (variacaoOriginal.getIdGradeValor().equals(gradeValor.getId())
          && variacaoOriginal.getTipo() == tipo)
      {
        return variacaoOriginal;
      }
    }
    return null;
  }
  
  public boolean isUtilizaGradePadrao(Long idGradeValor)
  {
    // True when the DAO finds at least one active variation that uses the grade value.
    List<Variacao> listaVariacao = getDao().buscaPorIdGradeValorAtiva(idGradeValor);
    if (!Util.listNullOrEmpty(listaVariacao))
    {
      return true;
    }
    return false;
  }
  
  /**
   * Resolves a barcode mask to a cell key: the trimmed line and column texts are both looked up
   * with 0 as the type argument, and the orders found are combined. If either lookup fails the
   * result is 0; line order 2 and column order 3 give 103.
   */
  public int getIdVariacao(Long idProduto, MascaraCodigoBarras mascara)
  {
    boolean achouLinha = false;
    boolean achouColuna = false;
    int variacaoLinha = 0;
    int variacaoColuna = 0;
    Variacao vLinha = buscarVariacaoPorIdProdutoTipoDescricao(idProduto, 0, mascara.getLinha().trim());
    if (vLinha != null)
    {
      variacaoLinha = vLinha.getOrdem();
      achouLinha = true;
    }
    Variacao vColuna = buscarVariacaoPorIdProdutoTipoDescricao(idProduto, 0, mascara.getColuna().trim());
    if (vColuna != null)
    {
      variacaoColuna = vColuna.getOrdem();
      achouColuna = true;
    }
    
    if (!achouColuna || !achouLinha)
      return 0;
    return gerarInterseccaoVariacao(variacaoLinha, variacaoColuna);
  }
  
  /**
   * Soma as quantidades por variação do segundo registro, gravado como texto, às do primeiro.
   */
  public Map<Integer, Integer> agruparVariacoes(Map<Integer, Integer> primeiroRegistro, String segundoRegistro)
  {
    // The text is parsed with stringToMap before the map overload does the summing.
    return agruparVariacoes(primeiroRegistro, stringToMap(segundoRegistro));
  }
  
  public static VariacaoRN getInstance()
  {
    // Returns the pooled instance from PoolRegraNegocio; several methods here call through it
    // rather than through this.
    return PoolRegraNegocio.getInstance().getRegraNegocio(VariacaoRN.class);
  }
  
  public List<Variacao> buscarListaPorIdProduto(Long idProduto, TipoVariacao tipoVariacao,
      boolean isLoadInativos)
  {
    return getDao().buscarListaPorIdProduto(idProduto, tipoVariacao, isLoadInativos);
  }
  
  public List<Variacao> buscarPorGradeProduto(Long idProduto, Long idGrade, TipoVariacao tipoVariacao)
  {
    return getDao().buscarPorGradeProduto(idProduto, idGrade, tipoVariacao);
  }
  
  public Variacao buscarPorProdutoGradeValor(Long idProduto, Long idGradeValor, TipoVariacao tipoVariacao)
  {
    return getDao().buscarPorProdutoGradeValor(idProduto, idGradeValor, tipoVariacao);
  }
  
  /**
   * Saves the given list as the product's active column variations, makes sure the placeholder
   * line exists, then inactivates stored columns that are absent from the list.
   */
  public void gravarVariacoesNoProdutoEvlarix(List<Variacao> listaVariacao, Produto produto,
      Sessao unicoSessao) throws UnicoMensagemUsuarioException
  {
    // Stored column variations are loaded before any write, with the inactive flag false, so the
    // comparison at the end sees the state before this call.
    List<Variacao> listaVariacaoBD = getDao().buscarListaPorIdProduto(produto.getId(), TipoVariacao.TIPO_COLUNA,
        false);
    
    for (Variacao variacao : listaVariacao)
    {
      variacao.setIdProduto(produto.getId());
      variacao.setTipo(TipoVariacao.TIPO_COLUNA);
      variacao.setInativo(false);
      // A null or zero id marks a new record, saved with operation 0; all others are updated with
      // operation 1.
      if (Util.longNullOuZero(variacao.getId()))
      {
        gravar(0, variacao, unicoSessao);
      }
      else
      {
        gravar(1, variacao, unicoSessao);
      }
    }
    
    // Placeholder line with line type and order 1, blank description and no grade value; it is
    // created only when missing.
    Variacao linhaApoio = getInstance().buscarObjectoPorIdProdutoTipoOrdem(produto.getId(),
        TipoVariacao.TIPO_LINHA, 1);
    
    if (linhaApoio == null)
    {
      Variacao variacao = new Variacao();
      variacao.setDescricao(" "); //$NON-NLS-1$
      variacao.setIdGradeValor(null);
      variacao.setIdProduto(produto.getId());
      variacao.setInativo(false);
      variacao.setOrdem(1);
      variacao.setTipo(TipoVariacao.TIPO_LINHA);
      getInstance().incluir(variacao, unicoSessao);
    }
    
    for (Variacao variacao : listaVariacaoBD)
    {
      // Matching is by id only; a stored column missing from the list must have no stock movement
      // for the key (1 - 1) * 100 + order before it is marked inactive.
      if (this.variacaoExisteNaLista(listaVariacao, variacao) == false)
      {
        if (variacao.getTipo() == TipoVariacao.TIPO_COLUNA)
        {
          this.validaColuna(variacao, produto.getId());
        }
        
        variacao.setInativo(true);
        gravar(1, variacao, unicoSessao);
      }
    }
  }
  
  /**
   * Returns the stored column variations for the grade and source product, followed by one unsaved
   * candidate, with no id, for each grade value that has no equal stored entry. A null source
   * product is treated as 0.
   */
  public List<Variacao> carregarVariacoesEvlarix(Long idGrade, Long idProdutoOrigem)
  {
    if (idProdutoOrigem == null)
    {
      idProdutoOrigem = 0L;
    }
    
    List<Variacao> listaVariacao = getInstance().buscarPorGradeProduto(idGrade, idProdutoOrigem,
        TipoVariacao.TIPO_COLUNA);
    
    List<Variacao> listaVariacaoGradeValorCOLUNA = new ArrayList<>();
    List<GradeValor> listaGradeValor = GradeValorRN.getInstance().buscaPorIdGrade(idGrade);
    if (!Util.listNullOrEmpty(listaGradeValor))
      for (GradeValor gradeValor : listaGradeValor)
      {
        
        Variacao variacao = new Variacao();
        variacao.setIdProduto(idProdutoOrigem);
        variacao.setIdGradeValor(gradeValor.getId());
        variacao.setTipo(TipoVariacao.TIPO_COLUNA);
        variacao.setOrdem(gradeValor.getOrdem());
        variacao.setDescricao(gradeValor.getValor());
        listaVariacaoGradeValorCOLUNA.add(variacao);
      }
    
    for (Variacao variacaoGradeValor : listaVariacaoGradeValorCOLUNA)
    {
      boolean achou = false;
      for (Variacao variacao : listaVariacao)
      {
        // Equality covers product, grade value, type, order and description, so a stored entry
        // whose description differs from the grade value text leaves the candidate in the list as
        // well.
        if (igual(variacaoGradeValor, variacao))
        {
          achou = true;
          break;
        }
      }
      if (achou == false)
      {
        listaVariacao.add(variacaoGradeValor);
      }
    }
    
    return listaVariacao;
  }
  
  private boolean igual(Variacao variacao1, Variacao variacao2)
  {
    if (variacao1.getIdProduto().equals(variacao2.getIdProduto())&&
        variacao1.getIdGradeValor().equals(variacao2.getIdGradeValor())&&
        variacao1.getTipo().equals(variacao2.getTipo())&&
        variacao1.getOrdem().equals(variacao2.getOrdem())&&
        variacao1.getDescricao().equals(variacao2.getDescricao()))
      return true;
    
    return false;
  }
  
  public int gerarInterseccaoVariacao(int linha, int coluna)
  {
    return ((linha - 1) * 100) + coluna;
  }
  
  /**
   * Blocks inactivating a column that already has stock movements, using the line-1 key, which
   * equals the column order.
   */
  private void validaColuna(Variacao variacao, Long idProduto) throws UnicoMensagemUsuarioException
  {
    int chave = this.gerarInterseccaoVariacao(1, variacao.getOrdem());
    boolean existe = MovimentoEstoqueRN.getInstance().isExisteMovimentoComGrade(idProduto, chave);
    if (existe)
      throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
          XorStringDecoderB.decryptWithFixedKey("")
              + variacao.getDescricao() + XorStringDecoderB.decryptWithFixedKey(""));
  }
  
  /**
   * Compares the list element's id with the stored id using equals and returns true at the first
   * match.
   */
  private boolean variacaoExisteNaLista(List<Variacao> listaVariacao, Variacao variacaoBD)
  {
    for (Variacao v : listaVariacao)
    {
      if (v.getId().equals(variacaoBD.getId()))
        return true;
    }
    
    return false;
  }
  
  /**
   * Applies scheduled prices: each item's variation is loaded by id, given the new price and saved
   * through the pooled instance, one change per item in list order.
   */
  public void ajustarPrecos(List<ProgramacaoAlteracaoPrecoItemVariacao> listaVariacoes, Sessao sessao)
      throws UnicoMensagemUsuarioException
  {
    for (ProgramacaoAlteracaoPrecoItemVariacao var : listaVariacoes)
    {
      Variacao variacao = VariacaoRN.getInstance().buscarPorId(var.getIdVariacao());
      variacao.setPreco(var.getNovoPreco());
      VariacaoRN.getInstance().alterar(variacao, sessao);
    }
  }
  
  public List<Variacao> buscarListaPorIdProdutoSemTipoInativo(Long idProduto)
  {
    return getDao().buscarListaPorIdProdutoSemTipoInativo(idProduto);
  }
  
  public List<Long> listaProdutosComErroControleVariacao()
  {
    return getDao().listaProdutosComErroControleVariacao();
  }
  
}
