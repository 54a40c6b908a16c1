/*
 * Builds, for one branch, month and year, a list of notes that merges invoices read from the
 * database with notes parsed from an optional uploaded XML file, and writes such a list back out
 * as XML. buscarNotas asks lerArquivoNotasADeclarar to parse the upload, which uses buscarValor
 * for every single field, then matches each database note against the parsed ones and computes a
 * tax value per product. gerarArquivoNotas serialises a list of NotaFiscalDIA, taking the
 * responsible person's contact data from the session's Filial. The class keeps no state of its
 * own, and callers reach the pooled instance through getInstance.
 */
package br.telnerio.commons.modulo.dia.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.util.Xml;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.dia.ArquivoDIA;
import br.telnerio.commons.domain.pojo.dia.NotaFiscalDIA;
import br.telnerio.commons.domain.pojo.dia.ProdutoDIA;
import br.telnerio.commons.domain.pojo.enuns.IndiceCodigoProdutoDIA;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.regranegocio.DeclaracaoIngressoAmazonasCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.produto.regranegocio.NcmRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.io.InputStream;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.XorStringDecoderB;

/**
 * Holds no fields, so every method works only on its arguments and on the other rule classes it
 * looks up through their getInstance methods.
 */
public class DeclaracaoIngressoAmazonasRN
  extends DeclaracaoIngressoAmazonasCommonRN
{
  @Override
  public GridControler<DeclaracaoIngressoAmazonasRN> getGrid(Sessao sessao)
  {
    // Three columns: the first has width 0 and its flag off, the other two have widths 50 and 100
    // with the flag on.
    List<ColunaSQL> listaSql = new ArrayList();
    listaSql.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 0, false));
    listaSql.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 50, true));
    listaSql.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 100, true));
    return new GridControler(sessao, this, listaSql);
  }
  
  /**
   * Returns the database notes for the period, each flagged and carrying its products with
   * computed tax, followed by any notes that appear only in the uploaded file.
   */
  public List<NotaFiscalDIA> buscarNotas(int mes, int ano, InputStream arquivo, Filial filial)
    throws UnicoMensagemUsuarioException
  {
    // A null stream, or content with no note block, yields null; then notasArquivo stays null and
    // only database notes are returned.
    ArquivoDIA ad = lerArquivoNotasADeclarar(arquivo);
    List<NotaFiscalDIA> notasArquivo = null;
    if (ad != null)
    {
      // The file must declare the same month and year as the request, otherwise the user gets an
      // error and nothing is merged.
      if ((ad.getMesRepresentacao() != mes) || (ad.getAnoRepresentacao() != ano)) {
        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
      }
      notasArquivo = ad.getNotasFiscais();
    }
    List<MapResultSet> dados = NotaFiscalRN.getInstance().buscarNotasFiscaisDIA(mes, ano, filial);
    
    List<NotaFiscalDIA> notas = new ArrayList();
    Iterator itNotas = dados.iterator(); while (itNotas.hasNext())
    {
      MapResultSet mrsNota = (MapResultSet)itNotas.next();
      Long idNota = (Long)mrsNota.get("");
      String chave = (String)mrsNota.get(XorStringDecoderB.decryptWithFixedKey(""));
      String numero = (String)mrsNota.get(XorStringDecoderB.decryptWithFixedKey(""));
      String estado = (String)mrsNota.get(XorStringDecoderB.decryptWithFixedKey(""));
      String fornecedor = (String)mrsNota.get(XorStringDecoderB.decryptWithFixedKey(""));
      LocalDate emissao = (LocalDate)mrsNota.get(XorStringDecoderB.decryptWithFixedKey(""));
      BigDecimal valor = (BigDecimal)mrsNota.get(XorStringDecoderB.decryptWithFixedKey(""));
      
      NotaFiscalDIA nota = new NotaFiscalDIA();
      nota.setChaveNfe(chave);
      nota.setEmissao(emissao);
      nota.setValorNota(valor);
      nota.setEstado(estado);
      nota.setNumeroNota(numero);
      nota.setFornecedor(fornecedor);
      // Matching relies on NotaFiscalDIA equality; a matched note is marked as recognised and not
      // informed by the taxpayer, while a database-only note is marked as both recognised and
      // informed by the taxpayer.
      if ((notasArquivo != null) && (notasArquivo.contains(nota)))
      {
        nota.setReconheceNfe(EnumSimNao.SIM);
        nota.setInformadoPeloContribuinte(EnumSimNao.NAO);
        // Removing the match leaves notasArquivo holding only file notes with no database
        // counterpart, which are appended after the loop; a duplicate in the file loses only one
        // copy per match.
        notasArquivo.remove(notasArquivo.indexOf(nota));
      }
      else
      {
        nota.setInformadoPeloContribuinte(EnumSimNao.SIM);
        nota.setReconheceNfe(EnumSimNao.SIM);
      }
      List<NotaFiscalItem> listItens = NotaFiscalItemRN.getInstance().buscarListaByIdNotaFiscal(idNota);
      BigDecimal valorImposto = BigDecimal.ZERO;
      Iterator itItens = listItens.iterator(); while (itItens.hasNext())
      {
        NotaFiscalItem item = (NotaFiscalItem)itItens.next();
        
        Produto produto = ProdutoRN.getInstance().buscarPorId(item.getIdProduto());
        // Every item must resolve to a stored product; one missing product aborts the whole list
        // with a message naming the item description.
        if (produto == null) {
          throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + item.getDescricao() + XorStringDecoderB.decryptWithFixedKey(""));
        }
        ProdutoDIA pdia = new ProdutoDIA();
        pdia.setCodigoInterno(produto.getCodigo());
        pdia.setIndiceCodigoProduto(produto.getIndiceCodigoProdutoDIA());
        // The general code depends on the product's index: NCM reads the code of the linked Ncm
        // record (left unset if none is found), ANP uses the product's ANP code, EAN and GTIN both
        // use its EAN; a null or any other index leaves the general code unset.
        if (pdia.getIndiceCodigoProduto() != null)
        {
          if (pdia.getIndiceCodigoProduto().equals(IndiceCodigoProdutoDIA.NCM))
          {
            Ncm ncm = NcmRN.getInstance().buscarPorId(produto.getIdNcm());
            if (ncm != null) {
              pdia.setCodigoGeralProduto(ncm.getCodigo());
            }
          }
          else if (pdia.getIndiceCodigoProduto().equals(IndiceCodigoProdutoDIA.ANP))
          {
            pdia.setCodigoGeralProduto(produto.getCodigoAnp());
          }
          else if ((pdia.getIndiceCodigoProduto().equals(IndiceCodigoProdutoDIA.EAN)) || 
            (pdia.getIndiceCodigoProduto().equals(IndiceCodigoProdutoDIA.GTIN))) {
            pdia.setCodigoGeralProduto(produto.getEan());
          }
        }
        pdia.setCodigoTipoTributacao(produto.getCodigoTipoTributacaoDIA());
        
        // Base is gross total minus subtotal discount, e.g. 100.00 minus 10.00 gives 90.00.
        BigDecimal baseCalculo = item.getTotalBruto().subtract(item.getDescontoSubtotal());
        pdia.setValorBaseCalculo(baseCalculo);
        pdia.setValorMultiplicador(produto.getValorMultiplicadorDIA());
        // Tax is base times the product's multiplier, rounded to two places half-even (mode 6 of
        // BigDecimal): 90.00 times 0.0125 is 1.125000, which rounds to 1.12.
        pdia.setValorImposto(baseCalculo.multiply(produto.getValorMultiplicadorDIA()).setScale(2, 6));
        pdia.setCodigosProdutoAcabado(produto.getCodigosProdutoAcabado());
        
        // The note's tax is the sum of the already rounded item values, so it can differ from
        // rounding the total once.
        valorImposto = valorImposto.add(pdia.getValorImposto());
        
        nota.addProduto(pdia);
      }
      nota.setValorImposto(valorImposto);
      notas.add(nota);
    }
    // These leftover file notes keep the NAO/NAO flags and base-value totals set by the parser,
    // and have no computed tax.
    if (notasArquivo != null) {
      notas.addAll(notasArquivo);
    }
    return notas;
  }
  
  /**
   * Parses the uploaded text with regular expressions rather than an XML parser, so field order
   * and nesting inside a block do not matter, only the patterns.
   */
  private ArquivoDIA lerArquivoNotasADeclarar(InputStream arquivo)
    throws UnicoMensagemUsuarioException
  {
    if (arquivo == null) {
      return null;
    }
    Pattern padrao = null;
    Matcher buscador = null;
    
    String conteudo = Util.lerArquivo(arquivo);
    // Two patterns are stripped from the whole content before any search, so every later pattern
    // runs on the reduced text.
    conteudo = conteudo.replaceAll(XorStringDecoderB.decryptWithFixedKey(""), "");
    conteudo = conteudo.replaceAll(XorStringDecoderB.decryptWithFixedKey(""), "");
    
    padrao = Pattern.compile(XorStringDecoderB.decryptWithFixedKey(""));
    buscador = padrao.matcher(conteudo);
    // The first find only checks that at least one note block exists; reset rewinds the matcher so
    // the loop below starts again from the first block.
    if (!buscador.find()) {
      return null;
    }
    buscador.reset();
    
    ArquivoDIA arquivoDIA = new ArquivoDIA();
    
    // Header fields are searched in the whole content, so each takes the first match anywhere in
    // the file.
    arquivoDIA.setIeContribuinte(buscarValor(XorStringDecoderB.decryptWithFixedKey(""), conteudo));
    arquivoDIA.setAnoRepresentacao(Util.string2int(buscarValor(XorStringDecoderB.decryptWithFixedKey(""), conteudo)));
    
    arquivoDIA.setMesRepresentacao(Util.string2int(buscarValor(XorStringDecoderB.decryptWithFixedKey(""), conteudo)));
    while (buscador.find())
    {
      String bloco = buscador.group(1);
      NotaFiscalDIA nota = new NotaFiscalDIA();
      nota.setReconheceNfe(EnumSimNao.NAO);
      nota.setInformadoPeloContribuinte(EnumSimNao.NAO);
      
      // Fields of a note are searched only within its own block, which keeps one note's values
      // from leaking into another.
      nota.setChaveNfe(buscarValor(XorStringDecoderB.decryptWithFixedKey(""), bloco));
      
      Pattern pProd = Pattern.compile(XorStringDecoderB.decryptWithFixedKey(""));
      Matcher mProd = pProd.matcher(bloco);
      BigDecimal valorNota = BigDecimal.ZERO;
      while (mProd.find())
      {
        String blocoProd = mProd.group(1);
        ProdutoDIA prod = new ProdutoDIA();
        
        prod.setCodigoInterno(buscarValor(XorStringDecoderB.decryptWithFixedKey(""), blocoProd));
        prod.setDescricao(buscarValor(XorStringDecoderB.decryptWithFixedKey(""), blocoProd));
        prod.setEan(buscarValor(XorStringDecoderB.decryptWithFixedKey(""), blocoProd));
        prod.setNcm(buscarValor(XorStringDecoderB.decryptWithFixedKey(""), blocoProd));
        // buscarValor returns an empty string when the value is missing, and the BigDecimal
        // constructor rejects that with NumberFormatException, so each product must carry a
        // numeric value.
        prod.setValorBaseCalculo(new BigDecimal(buscarValor(XorStringDecoderB.decryptWithFixedKey(""), blocoProd)));
        
        valorNota = valorNota.add(prod.getValorBaseCalculo());
        
        nota.addProduto(prod);
      }
      // The note value is the sum of its products' base values, e.g. products of 40.00 and 60.50
      // give 100.50.
      nota.setValorNota(valorNota);
      
      arquivoDIA.addNotasFiscais(nota);
    }
    return arquivoDIA;
  }
  
  /**
   * Returns capture group 1 of the first match of regra in conteudo, or an empty string when
   * nothing matches; the pattern must therefore define at least one group.
   */
  private String buscarValor(String regra, String conteudo)
  {
    Pattern padrao = Pattern.compile(regra);
    Matcher buscador = padrao.matcher(conteudo);
    if (buscador.find()) {
      return buscador.group(1);
    }
    return "";
  }
  
  /**
   * Writes the header, then one numbered block per note in list order, then the note count; tags
   * are opened and closed in strict nesting, so each iniciarTag must have its fecharTag in reverse
   * order.
   */
  public String gerarArquivoNotas(Sessao sessao, int ano, int mes, List<NotaFiscalDIA> notas)
    throws UnicoMensagemUsuarioException
  {
    Xml xml = new Xml(XorStringDecoderB.decryptWithFixedKey(""));
    
    xml.iniciarTag(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
    xml.iniciarTag(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
    xml.setTag(XorStringDecoderB.decryptWithFixedKey(""), Util.apenasNumeros(sessao.getFilial().getInscricaoEstadual()));
    xml.setTag(XorStringDecoderB.decryptWithFixedKey(""), ano);
    // The month is left-padded to two digits, so 3 becomes "03" while 11 stays "11".
    xml.setTag(XorStringDecoderB.decryptWithFixedKey(""), Util.zeroEsquerda(mes + "", 2));
    
    String nome = Util.removerAcentos(sessao.getFilial().getNomeResponsavelDIA());
    // Name, phone and email are each required; the first one missing stops generation with a user
    // message.
    if (Util.stringNullOrEmpty(nome)) {
      throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
    }
    xml.setTag(XorStringDecoderB.decryptWithFixedKey(""), nome);
    
    String telefone = Util.apenasNumeros(sessao.getFilial().getFoneResponsavelDIA());
    if (Util.stringNullOrEmpty(telefone)) {
      throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
    }
    // Only digits are kept, and then the first of them is dropped, so "(092) 3333-4444" gives
    // "09233334444" and then "9233334444".
    xml.setTag(XorStringDecoderB.decryptWithFixedKey(""), telefone.substring(1));
    
    String email = sessao.getFilial().getEmailResponsavelDIA();
    if (Util.stringNullOrEmpty(email)) {
      throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
    }
    xml.setTag(XorStringDecoderB.decryptWithFixedKey(""), email);
    
    xml.iniciarTag(XorStringDecoderB.decryptWithFixedKey(""));
    
    // Note blocks are numbered from 1, and the number is appended to the block's attribute value.
    int i = 1;
    for (NotaFiscalDIA nota : notas)
    {
      xml.iniciarTag(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + i + "");
      xml.setTag(XorStringDecoderB.decryptWithFixedKey(""), nota.getChaveNfe());
      if (nota.getEmissao() != null) {
        xml.setTag(XorStringDecoderB.decryptWithFixedKey(""), nota.getEmissao());
      }
      xml.setTag(XorStringDecoderB.decryptWithFixedKey(""), nota.getReconheceNfe().getValorString());
      // The informed-by-taxpayer tag is written only when its flag is SIM; a null or NAO flag
      // leaves it out.
      if ((nota.getInformadoPeloContribuinte() != null) && 
        (nota.getInformadoPeloContribuinte().equals(EnumSimNao.SIM))) {
        xml.setTag(XorStringDecoderB.decryptWithFixedKey(""), nota.getInformadoPeloContribuinte().getValorString());
      }
      // Product detail is written only for notes that have products and are not marked NAO for
      // recognition, so notes found only in the file appear without products.
      if ((!Util.listNullOrEmpty(nota.getProdutos())) && 
        (!nota.getReconheceNfe().equals(EnumSimNao.NAO)))
      {
        xml.setTag(XorStringDecoderB.decryptWithFixedKey(""), nota.getProdutos().size());
        
        int j = 1;
        for (ProdutoDIA produto : nota.getProdutos())
        {
          xml.iniciarTag(XorStringDecoderB.decryptWithFixedKey(""));
          xml.setTag(XorStringDecoderB.decryptWithFixedKey(""), j);
          xml.setTag(XorStringDecoderB.decryptWithFixedKey(""), produto.getCodigoInterno());
          if (produto.getIndiceCodigoProduto() != null)
          {
            // The index id and general code are written as a pair and only when the product has an
            // index.
            xml.setTag(XorStringDecoderB.decryptWithFixedKey(""), produto.getIndiceCodigoProduto().getId().intValue());
            xml.setTag(XorStringDecoderB.decryptWithFixedKey(""), produto.getCodigoGeralProduto());
          }
          xml.setTag(XorStringDecoderB.decryptWithFixedKey(""), produto.getCodigoTipoTributacao());
          xml.setTag(XorStringDecoderB.decryptWithFixedKey(""), produto.getValorBaseCalculo());
          xml.setTag(XorStringDecoderB.decryptWithFixedKey(""), produto.getValorMultiplicador());
          xml.setTag(XorStringDecoderB.decryptWithFixedKey(""), produto.getValorImposto());
          if (!Util.stringNullOrEmpty(produto.getCodigosProdutoAcabado())) {
            String[] codigos;
            int qtd = (codigos = produto.getCodigosProdutoAcabado().split("")).length;
            for (int idx = 0; idx < qtd; idx++)
            {
              String prod = codigos[idx];
              xml.setTag(XorStringDecoderB.decryptWithFixedKey(""), prod);
            }
          }
          j++;
          xml.fecharTag(XorStringDecoderB.decryptWithFixedKey(""));
        }
      }
      i++;
      xml.fecharTag(XorStringDecoderB.decryptWithFixedKey(""));
    }
    // Closes the note list, writes the total number of notes, then closes the two outer tags
    // opened first.
    xml.fecharTag(XorStringDecoderB.decryptWithFixedKey(""));
    xml.setTag(XorStringDecoderB.decryptWithFixedKey(""), notas.size());
    xml.fecharTag(XorStringDecoderB.decryptWithFixedKey(""));
    xml.fecharTag(XorStringDecoderB.decryptWithFixedKey(""));
    
    return xml.finalizaXML();
  }
  
  /**
   * Returns the instance held by PoolRegraNegocio for this class, cast to this type.
   */
  public static DeclaracaoIngressoAmazonasRN getInstance()
  {
    return (DeclaracaoIngressoAmazonasRN)PoolRegraNegocio.getInstance().getRegraNegocio(DeclaracaoIngressoAmazonasRN.class);
  }
}
