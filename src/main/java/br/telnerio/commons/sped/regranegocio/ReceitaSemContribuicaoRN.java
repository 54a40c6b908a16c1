/*
 * Keeps ReceitaSemContribuicao records, each identified by its code plus a PIS/COFINS CST, and
 * loads them from CSV streams. atualizaTabela sends each stream to the importer that matches its
 * column count. Each importer reads the whole stream as text, skips the header row, splits each
 * row with buscaCampos and passes the fields to atualizaReceitaSemContribuicao, which inserts or
 * updates one record through the inherited incluir/alterar. validarObjeto keeps code plus CST
 * unique, and isObrigatorio says which CSTs call for a record. Callers share one instance through
 * getInstance.
 */
package br.telnerio.commons.sped.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.prompt.PromptControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.sped.ReceitaSemContribuicao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.sped.dao.ReceitaSemContribuicaoDAO;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import unnamed.XorStringDecoderB;

public class ReceitaSemContribuicaoRN extends AbstractRegraNegocio<ReceitaSemContribuicao, ReceitaSemContribuicaoDAO> {
  /**
   * Filled on the first getInstance call and reused afterwards.
   */
  private static ReceitaSemContribuicaoRN instance;

  /**
   * Binds this rule object to its DAO, which every lookup below (getDao) goes through.
   */
  public ReceitaSemContribuicaoRN() {
    super(new ReceitaSemContribuicaoDAO());
  }

  @Override
  public GridControler<ReceitaSemContribuicaoRN> getGrid(Sessao sessao) {
    List<ColunaSQL> listaColunas = new ArrayList<ColunaSQL>();
    listaColunas.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 0, false));
    listaColunas.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 40, true));
    listaColunas.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 50, true));
    listaColunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 100, true));
    listaColunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 100, true));
    return new GridControler<ReceitaSemContribuicaoRN>(sessao, this, listaColunas);
  }

  /**
   * Reuses the grid from getGrid, so any column change there also changes the prompt.
   */
  public PromptControler<ReceitaSemContribuicao, ReceitaSemContribuicaoRN> getPrompt(Sessao sessao) {
    return new PromptControler<>(getGrid(sessao), 
        new ColunaSQL(""), 
        new ColunaSQL(""), 
        new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
  }

  @Override
  public UnicoComboboxControler getCombo(Sessao sessao) {
    return new UnicoComboboxControler(getDao().getSelectCombo());
  }

  @Override
  public void validarObjeto(int operacao, ReceitaSemContribuicao receita, Sessao sessao) throws UnicoMensagemUsuarioException {
    super.validarObjeto(operacao, receita, sessao);
    ReceitaSemContribuicao receitaDB=null;
    if((receitaDB=getDao().buscarReceita(receita.getCodigo(), receita.getCst())) != null){
      if(receita.getId() == null || !receitaDB.getId().equals(receita.getId()))
        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
    }
  }
  
  /**
   * Asks the pool only while nothing is cached; every later call returns the same object.
   */
  public static ReceitaSemContribuicaoRN getInstance(){
    if(instance == null)
      instance = PoolRegraNegocio.getInstance().getRegraNegocio(ReceitaSemContribuicaoRN.class);
    return instance;
  }
  
  /**
   * Returns false for a null CST or any CST not listed. Five CSTs always return true. Substitution
   * returns true only when the rate is null or numerically zero: compareTo treats 0.00 as zero,
   * where equals would not.
   */
  public boolean isObrigatorio(CstPisCofins cst, BigDecimal aliquota){
    if(cst != null){
      if(     cst.equals(CstPisCofins.TRIBUTAVEL_MONOFASICO)                 ||
              cst.equals(CstPisCofins.TRIBUTAVEL_ALIQUOTA_ZERO)              ||
              cst.equals(CstPisCofins.ISENTA_CONTRIBUICAO)                   ||
              cst.equals(CstPisCofins.SEM_INCIDENCIA_CONTRIBUICAO)           ||
              cst.equals(CstPisCofins.SUSPENCAO_CONTRIBUICAO)
      ) return true;
      if(cst.equals(CstPisCofins.TRIBUTAVEL_SUBSTITUICAO_TRIBUTARIA)){
        if(aliquota == null || aliquota.compareTo(BigDecimal.ZERO)==0){
          return true;
        }
      }
    }
    return false;
  }
  
  /**
   * Streams are imported in the order shown, and a null stream is skipped by its importer. Both
   * monofásico files write to the same CST, so a code present in both is written twice and the
   * later import wins, unless it is blocked by the start-date rule in
   * atualizaReceitaSemContribuicao.
   */
  public void atualizaTabela(
          InputStream arquivo9CsvMonofasico, 
          InputStream arquivo10CsvMonofasico,
          InputStream arquivoCsvSubstituicao,
          InputStream arquivoCsvAliquotaZero,
          InputStream arquivoCsvIsenta,
          InputStream arquivoCsvSemIncidencia,
          InputStream arquivoCsvSuspensao,
          Sessao sessao
  ) throws UnicoMensagemUsuarioException{
    
    importaTabelaCom9Campos(CstPisCofins.TRIBUTAVEL_MONOFASICO, arquivo9CsvMonofasico, sessao);
    importaTabelaCom10Campos(CstPisCofins.TRIBUTAVEL_MONOFASICO, arquivo10CsvMonofasico, sessao);
    importaTabelaCom9Campos(CstPisCofins.TRIBUTAVEL_SUBSTITUICAO_TRIBUTARIA, arquivoCsvSubstituicao, sessao);
    importaTabelaCom7Campos(CstPisCofins.TRIBUTAVEL_ALIQUOTA_ZERO, arquivoCsvAliquotaZero, sessao);
    importaTabelaCom6Campos(CstPisCofins.ISENTA_CONTRIBUICAO, arquivoCsvIsenta, sessao);
    importaTabelaCom6Campos(CstPisCofins.SEM_INCIDENCIA_CONTRIBUICAO, arquivoCsvSemIncidencia, sessao);
    importaTabelaCom7Campos(CstPisCofins.SUSPENCAO_CONTRIBUICAO, arquivoCsvSuspensao, sessao);
  }
  
  /**
   * Six-column layout with no ex-IPI, unit or rate columns, so those go in empty and both rates
   * end up zero.
   */
  public void importaTabelaCom6Campos(CstPisCofins cst, InputStream arquivoCSV, Sessao sessao) throws UnicoMensagemUsuarioException{
    if(arquivoCSV != null){
      String conteudo = inputStreamToString(arquivoCSV);
      String []lineArray = conteudo.split(XorStringDecoderB.decryptWithFixedKey(""));
      // Starts at 1 so that the header row is never imported.
      for(int i=1;i<lineArray.length;i++){
        String []campos = buscaCampos(6, lineArray[i]);
        String codigo = campos[0];
        String descricao = campos[1];
        String dataInicial = campos[2];
        String dataFinal = campos[3];
        String ncm = campos[4];
        String ncmEx = campos[5];
        
        atualizaReceitaSemContribuicao(cst, codigo, descricao, dataInicial, dataFinal, ncm, ncmEx, "", "", "", "", sessao);
      }
    }
  }    
  
  /**
   * Seven-column layout; column 6 is the ex-IPI, and both rates end up zero.
   */
  public void importaTabelaCom7Campos(CstPisCofins cst,InputStream arquivoCSV, Sessao sessao) throws UnicoMensagemUsuarioException{
    if(arquivoCSV != null){
      String conteudo = inputStreamToString(arquivoCSV);
      String []lineArray = conteudo.split(XorStringDecoderB.decryptWithFixedKey(""));
      for(int i=1;i<lineArray.length;i++){
        String []campos = buscaCampos(7, lineArray[i]);
        String codigo = campos[0];
        String descricao = campos[1];
        String dataInicial = campos[2];
        String dataFinal = campos[3];
        String ncm = campos[4];
        String ncmEx = campos[5];
        String ex_ipi = campos[6];
        
        atualizaReceitaSemContribuicao(cst, codigo, descricao, dataInicial, dataFinal, ncm, ncmEx, ex_ipi, "", "", "", sessao);
      }
    }
  }
  
  /**
   * Nine-column layout: columns 7 and 8 are the PIS and COFINS rates, and the unit is passed as
   * empty.
   */
  public void importaTabelaCom9Campos(CstPisCofins cst, InputStream arquivoCSV, Sessao sessao) throws UnicoMensagemUsuarioException{
    if(arquivoCSV != null){
      String conteudo = inputStreamToString(arquivoCSV);
      String []lineArray = conteudo.split(XorStringDecoderB.decryptWithFixedKey(""));
      for(int i=1;i<lineArray.length;i++){
        String []campos = buscaCampos(9,lineArray[i]);
        String codigo = campos[0];
        String descricao = campos[1];
        String dataInicial = campos[2];
        String dataFinal = campos[3];
        String ncm = campos[4];
        String ncmEx = campos[5];
        String ex_ipi = campos[6];
        String aliquotaPis = campos[7];
        
        atualizaReceitaSemContribuicao(cst, codigo, descricao, dataInicial, dataFinal, ncm, ncmEx, ex_ipi, "", aliquotaPis, campos[8], sessao);
      }
    }
  }
  
  /**
   * Ten-column layout: a unit column at index 7 moves the PIS and COFINS rates to indexes 8 and 9.
   */
  public void importaTabelaCom10Campos(CstPisCofins cst, InputStream arquivoCSV, Sessao sessao) throws UnicoMensagemUsuarioException{
    if(arquivoCSV != null){
      String conteudo = inputStreamToString(arquivoCSV);
      String []lineArray = conteudo.split(XorStringDecoderB.decryptWithFixedKey(""));
      for(int i=1;i<lineArray.length;i++){
        String []campos = buscaCampos(10, lineArray[i]);
        String codigo = campos[0];
        String descricao = campos[1];
        String dataInicial = campos[2];
        String dataFinal = campos[3];
        String ncm = campos[4];
        String ncmEx = campos[5];
        String ex_ipi = campos[6];
        String unidade = campos[7];
        String aliquotaPis = campos[8];
        atualizaReceitaSemContribuicao(cst, codigo, descricao, dataInicial, dataFinal, ncm, ncmEx, ex_ipi, unidade, aliquotaPis, campos[9], sessao);
      }
    }
  }
  
  /**
   * Fields missing from the end of a line stay null in the returned array. A line must hold no
   * more fields than quantidadeCampo, because one extra token would index past the array.
   */
  public String[] buscaCampos(int quantidadeCampo, String linha){
    String[] campos = new String[quantidadeCampo];

    Scanner scan = new Scanner(linha);
    scan.useDelimiter(XorStringDecoderB.decryptWithFixedKey(""));
    
    int i = 0;
    while (scan.hasNext())
        campos[i++] = scan.next();
    scan.close();
    return campos;
  }

  public void atualizaReceitaSemContribuicao(CstPisCofins       cst, 
                                             String             codigo, 
                                             String             descricao, 
                                             String             dataInicial, 
                                             String             dataFinal, 
                                             String             ncm, 
                                             String             ncmEx, 
                                             String             ex_ipi, 
                                             String             unidade, 
                                             String             aliquotaPis, 
                                             String             aliquotaCofins,
                                             Sessao             sessao
  ) throws UnicoMensagemUsuarioException{
    
    // Rows whose lower-cased code contains the marker text are skipped without touching the table.
    if(codigo.toLowerCase().contains(XorStringDecoderB.decryptWithFixedKey("")))
      return;
    
    ReceitaSemContribuicao receita = null;
    
    // Looks up by code and CST, the same key validarObjeto keeps unique, so a re-import updates
    // the existing record instead of duplicating it.
    receita = getDao().buscarReceita(codigo, cst);
    if(receita==null){
      receita = new ReceitaSemContribuicao();
      receita.setCodigo(codigo);
      receita.setCst(cst);
    }
    
    //PREPARA DADOS
    LocalDate dataInicialPrepara = null;
    // An empty or null date leaves null, and that null then overwrites any stored date below.
    if(!Util.stringNullOrEmpty(dataInicial)){
      dataInicialPrepara = DataHoraFactory.string2LocalDate(dataInicial, XorStringDecoderB.decryptWithFixedKey(""));
    }
    
    LocalDate dataFinalPrepara = null;
    if(!Util.stringNullOrEmpty(dataFinal)){
      dataFinalPrepara = DataHoraFactory.string2LocalDate(dataFinal, XorStringDecoderB.decryptWithFixedKey(""));
    }
    
    // Empty rates become zero rather than null. For the substitution CST, isObrigatorio then
    // returns true for such a record.
    BigDecimal aliqPis = BigDecimal.ZERO;
    if(!Util.stringNullOrEmpty(aliquotaPis)){
      aliqPis = Util.string2BigDecimal(aliquotaPis);
    }
    
    BigDecimal aliqCofins = BigDecimal.ZERO;
    if(!Util.stringNullOrEmpty(aliquotaCofins)){
      aliqCofins = Util.string2BigDecimal(aliquotaCofins);
    }
    
    // An existing record is left unchanged when the row's start date is earlier than the stored
    // one. Example: stored start later than the incoming start means compareTo < 0, so the row is
    // ignored. When either date is null, the row is applied.
    if(receita.getId() != null){
      if(dataInicialPrepara != null && receita.getDataInicial() != null && dataInicialPrepara.compareTo(receita.getDataInicial())<0){
        return;
      }
    }
    
    receita.setDescricao(descricao != null ? descricao.trim():"");
    receita.setNcm(ncm != null ? ncm.trim():"");
    receita.setNcmEx(ncmEx != null ? ncmEx.trim():"");
    receita.setExIPI(ex_ipi != null ? ex_ipi.trim():"");
    receita.setDataInicial(dataInicialPrepara);
    receita.setDataFinal(dataFinalPrepara);
    receita.setAliquotaCofins(aliqCofins);
    receita.setAliquotaPis(aliqPis);
    receita.setDescricaoUnidade(unidade != null ? unidade.trim():"");
    
    // An id is present only for records read from the DAO, so new records are inserted and found
    // ones are updated.
    if(receita.getId() == null)
      incluir(receita, sessao);
    else
      alterar(receita, sessao);
  }
  
  /**
   * Joins the lines with '\n' and closes the caller's stream after a full read. A decoding or read
   * failure is rethrown as UnicoException, which the signature does not declare.
   */
  public String inputStreamToString(InputStream inputStream) {
      try {
          BufferedReader r = new BufferedReader(new InputStreamReader(inputStream, ""));
          StringBuilder total = new StringBuilder();
          for (String line; (line = r.readLine()) != null; ) {
              total.append(line).append('\n');
          }
          inputStream.close();
          return total.toString();
      } catch (UnsupportedEncodingException ex) {
          throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""),
                 XorStringDecoderB.decryptWithFixedKey(""), ex);
      } catch (IOException ex) {
         throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""),
                 XorStringDecoderB.decryptWithFixedKey(""), ex);
      }
  }
  
  
  /**
   * Plain delegate to the DAO lookup by code and CST; returns whatever the DAO returns when
   * nothing matches.
   */
  public ReceitaSemContribuicao buscarReceita(String codigo, CstPisCofins cst){
    return getDao().buscarReceita(codigo, cst);
  }
}
