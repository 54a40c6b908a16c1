/*
 * Builds the export package for a Filizola scale. It streams products from a query and writes each
 * product, plus each of its packagings, as fixed-width records into in-memory buffers for items,
 * nutrition, extra text, sectors and suppliers. It then bundles those buffers into a Malote inside
 * a Remessa. A code longer than six characters, or a missing sector while the nutrition-value
 * feature is active, sends the product to addNaoExportado instead of the buffers. Item lines are
 * queued with addLinhaArquivoItem and written with escreveArquivoItem only after the query loop
 * ends.
 */
package br.telnerio.commons.domain.regranegocio.balanca;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ProdutoCommonDAO;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.ValorNutricional;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoPorcao;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ValorNutricionalRN;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class ExportarBalancaFilizolaRN extends ExportarBalancaRN {

  /**
   * Nothing in this class resets the buffers, so a second geraRemessa call on the same instance
   * would append to what the first call wrote.
   */
  private final ByteArrayOutputStream extra = new ByteArrayOutputStream();
  private final ByteArrayOutputStream nutri = new ByteArrayOutputStream();
  private final ByteArrayOutputStream cadTxt = new ByteArrayOutputStream();
  private final ByteArrayOutputStream setor = new ByteArrayOutputStream();
  private final ByteArrayOutputStream fornecedores = new ByteArrayOutputStream();
  /**
   * This feature flag is read once, when the instance is created. It decides whether nutrition
   * values come from the dedicated register and which column supplies the sector.
   */
  boolean isUtilizaCadastroValoresNutricionais = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CADASTRO_VALORES_NUTRICIONAIS);

  public ExportarBalancaFilizolaRN(Sessao sessao, boolean considerarAtivos, boolean considerarPromocoes, boolean considerarAlterados, LocalDate dataInicial) {
    super(sessao, considerarAtivos, considerarPromocoes, considerarAlterados, dataInicial);
  }

  @Override
  protected Remessa geraRemessa() {
    Malote malote = new Malote();
    try {
      List<Embalagem> embalagens = EmbalagemRN.getInstance().buscarEmbalagensExportarBalanca();
      // Packagings are grouped by product id once, so each product row needs only a map lookup
      // rather than its own query. The map stays empty when there are no packagings.
      Map<Long, List<Embalagem>> mapaEmbalagens = new HashMap<>();
      if (!Util.listNullOrEmpty(embalagens)) {
        mapaEmbalagens = embalagens.stream().collect(Collectors.groupingBy(Embalagem::getIdProduto));
      }

      Sql sql = new Sql(new ProdutoCommonDAO().getProdutosExportarBalanca(getSessao()));
      sql.executaQuery();
      while (sql.next()) {
        Long idProduto = sql.getLong("");
        String codigo = getCodigoProduto(sql);
        String descricao = getNomeProduto(sql);
        // The scale format holds six-digit codes, which are zero-padded later. A longer code is
        // reported and skipped, and because continue jumps over the packaging loop, that product's
        // packagings are skipped too.
        if (codigo.length() > 6) {
          addNaoExportado(XorStringDecoderB.decode("") + codigo + XorStringDecoderB.decode("") + descricao + XorStringDecoderB.decode(""));
          continue;
        }
        // The base price is read with scale 3 and passed with a null packaging id, which marks it
        // as the product's own price.
        BigDecimal preco = getPrecoProduto(idProduto, null, sql.getBigDecimal(XorStringDecoderB.decode(""), 3), getProdutoParaConsultarPreco(sql));
        int casasDecimais = sql.getInt(XorStringDecoderB.decode(""));
        escreverProduto(sql, codigo, descricao, preco, casasDecimais);

        List<Embalagem> embalagensDoProduto = mapaEmbalagens.getOrDefault(idProduto, new ArrayList<>());
        if (!Util.listNullOrEmpty(embalagensDoProduto)) {
          for (Embalagem embalagem : embalagensDoProduto) {
            // Each packaging becomes a separate item keyed by its barcode, and its description is
            // appended to the product's. For example, "ARROZ" with packaging "5KG" becomes "ARROZ
            // 5KG".
            String descricaoEmbalagem = descricao;
            if (!Util.stringNullOrEmpty(embalagem.getDescricao())) {
              descricaoEmbalagem += " " + embalagem.getDescricao();
            }
            // The same six-character limit applies to each packaging, but only the offending
            // packaging is skipped.
            if (embalagem.getCodigoBarras().length() > 6) {
              addNaoExportado(XorStringDecoderB.decode("") + embalagem.getCodigoBarras() + XorStringDecoderB.decode("") + descricao + XorStringDecoderB.decode("") + embalagem.getCodigoUnidadeMedida()
                  + XorStringDecoderB.decode(""));
              continue;
            }
            // The price is recomputed from the packaging id and the packaging's own price, which
            // replaces the product price held in preco.
            preco = getPrecoProduto(sql.getLong(""), embalagem.getId(), embalagem.getPreco(), getProdutoParaConsultarPreco(sql));
            escreverProduto(sql, embalagem.getCodigoBarras(), descricaoEmbalagem, preco, embalagem.getCasasDecimais());
          }
        }
      }
      sql.close();
      // The item file can only be written now, after every product and packaging line has been
      // queued.
      escreveArquivoItem(cadTxt);
      malote.inclui(XorStringDecoderB.decode(""), cadTxt);
      malote.inclui(XorStringDecoderB.decode(""), nutri);
      malote.inclui(XorStringDecoderB.decode(""), setor);
      malote.inclui(XorStringDecoderB.decode(""), extra);
      // The supplier buffer joins the package only when supplier export is enabled; the other four
      // are always included, even when empty.
      if (isGerarArquivoFornecedores()) {
        malote.inclui(XorStringDecoderB.decode(""), fornecedores);
      }
    } catch (IOException e) {
      // UnicoException can be thrown without a throws clause, so callers see no checked exception
      // from the buffer writes.
      throw new UnicoException(XorStringDecoderB.decode(""), e);
    }

    return new Remessa(malote);
  }

  /**
   * Writes every record for one code. The item line is queued, the extra-text, nutrition and
   * supplier records are appended only when their data exists, and a sector record is appended on
   * every call that passes the sector check. All text is encoded with the platform default
   * charset, which the annotation acknowledges.
   */
  @SuppressFBWarnings(value = "DM_DEFAULT_ENCODING", justification = "Erro de importacao no software da balanca")
  private void escreverProduto(Sql rs, String codigo, String descricao, BigDecimal preco, int casasDecimais) throws IOException {
    boolean possuiInfoNutricional = rs.getInt(XorStringDecoderB.decode("")) == 1;
    // Register values apply only when the feature is active and the row carries a nonzero id.
    boolean temValoresNutricionais = isUtilizaCadastroValoresNutricionais && !Util.longNullOuZero(rs.getLong(XorStringDecoderB.decode("")));
    ValorNutricional valorNutricional = null;
    if (possuiInfoNutricional && temValoresNutricionais) {
      valorNutricional = ValorNutricionalRN.getInstance().buscarValoresFormatados(ValorNutricionalRN.getInstance().getValorNutricionalSql(rs));
    }
    // The flag stays true only if the lookup returned an object. When possuiInfoNutricional is
    // false no lookup ran, valorNutricional is null, and the flag becomes false.
    temValoresNutricionais = temValoresNutricionais && valorNutricional != null ? true : false;
    String setorProduto = isUtilizaCadastroValoresNutricionais ? rs.getString(XorStringDecoderB.decode("")) : rs.getString(XorStringDecoderB.decode(""));
    // With the feature active, an empty sector returns before any buffer is written, so the
    // product gets no item, extra, nutrition, sector or supplier record.
    if (isUtilizaCadastroValoresNutricionais && Util.stringNullOrEmpty(setorProduto)) {
      this.addNaoExportado(XorStringDecoderB.decode("") + codigo + XorStringDecoderB.decode("") + descricao + XorStringDecoderB.decode(""));
      return;
    }

    // The padded code is used in every record. For example, "123" becomes "000123".
    codigo = Util.zeroEsquerda(codigo, 6);
    // A marker is inserted only for items with zero decimal places; otherwise nothing is inserted.
    String c = casasDecimais == 0 ? XorStringDecoderB.decode("") : "";
    // The price becomes whole cents truncated toward zero: 12.349 moves to 1234.9, is cut to 1234
    // and is padded to "0001234". The description is cut and padded to 22 columns, and a
    // three-digit field follows.
    String r = Util.padl(Util.left(descricao, 22), 22) + Util.zeroEsquerda(preco.movePointRight(2).setScale(0, RoundingMode.DOWN).toString(), 7)
        + Util.zeroEsquerda(Integer.toString(rs.getInt(XorStringDecoderB.decode(""))), 3);

    String x = codigo + c + r;
    StringBuilder aux = new StringBuilder();
    // Twelve description-line columns, numbered by suffix, are read. The header, made of the
    // prefix and the code twice, is created only when the first non-empty line appears, and each
    // line is trimmed and ended with a newline.
    for (int i = 1; i <= 12; i++) {
      String linhaDescricao = Util.removerAcentos(rs.getString(XorStringDecoderB.decode("") + i));
      if (!linhaDescricao.isEmpty()) {
        if (aux.length() == 0) {
          aux = new StringBuilder(XorStringDecoderB.decode("") + codigo + codigo);
        }
        aux.append(linhaDescricao.trim()).append(Util.newLine());
      }
    }
    // An extra-text record is written only if at least one line existed, and it is closed by a
    // terminator string and a newline.
    if (aux.length() > 0) {
      extra.write(aux.toString().getBytes());
      extra.write(XorStringDecoderB.decode("").getBytes());
      extra.write(Util.newLine().getBytes());
    }

    if (possuiInfoNutricional) {
      String porcao = rs.getString(XorStringDecoderB.decode(""));
      TipoPorcao tipoPorcao = EnumUtils.getPorId(TipoPorcao.class, rs.getInt(XorStringDecoderB.decode("")));
      String read = null;
      // A unit suffix is chosen from the portion type, with one branch for grams, one for
      // millilitres and one for every other type.
      switch (tipoPorcao) {
        case GRAMA:
          read = porcao + XorStringDecoderB.decode("");
          break;
        case MILILITRO:
          read = porcao + XorStringDecoderB.decode("");
          break;
        default:
          read = porcao + XorStringDecoderB.decode("");
          break;
      }
      StringBuilder novaLinha = new StringBuilder();
      novaLinha.append(codigo).append(Util.padl(read, 35));
      // Both branches emit the same sequence of five-digit fields and separators. Here energy is
      // truncated by intValue, and the other nutrients go through retiraPontuacao.
      if (temValoresNutricionais) {
        novaLinha.append(Util.zeroEsquerda(Integer.toString(valorNutricional.getValorEnergetico().intValue()), 5)).append(XorStringDecoderB.decode(""))
            .append(Util.zeroEsquerda(retiraPontuacao(valorNutricional.getCarboidratos()), 5)).append(XorStringDecoderB.decode(""))
            .append(Util.zeroEsquerda(retiraPontuacao(valorNutricional.getProteina()), 5)).append(XorStringDecoderB.decode(""))
            .append(Util.zeroEsquerda(retiraPontuacao(valorNutricional.getGordurasTotais()), 5)).append(XorStringDecoderB.decode(""))
            .append(Util.zeroEsquerda(retiraPontuacao(valorNutricional.getGordurasSaturadas()), 5)).append(XorStringDecoderB.decode(""))
            .append(Util.zeroEsquerda(retiraPontuacao(valorNutricional.getGordurasTrans()), 5)).append(XorStringDecoderB.decode(""))
            .append(Util.zeroEsquerda(retiraPontuacao(valorNutricional.getFibraAlimentar()), 5)).append(XorStringDecoderB.decode("")).append(XorStringDecoderB.decode("")).append(XorStringDecoderB.decode(""))
            .append(Util.zeroEsquerda(retiraPontuacao(valorNutricional.getSodio()), 5)).append(XorStringDecoderB.decode(""));
      } else {
        // Without register values, each nutrient is read as an integer straight from its query
        // column.
        novaLinha.append(Util.zeroEsquerda(Integer.toString(rs.getInt(XorStringDecoderB.decode(""))), 5)).append(XorStringDecoderB.decode(""))
            .append(Util.zeroEsquerda(Integer.toString(rs.getInt(XorStringDecoderB.decode(""))), 5)).append(XorStringDecoderB.decode(""))
            .append(Util.zeroEsquerda(Integer.toString(rs.getInt(XorStringDecoderB.decode(""))), 5)).append(XorStringDecoderB.decode(""))
            .append(Util.zeroEsquerda(Integer.toString(rs.getInt(XorStringDecoderB.decode(""))), 5)).append(XorStringDecoderB.decode(""))
            .append(Util.zeroEsquerda(Integer.toString(rs.getInt(XorStringDecoderB.decode(""))), 5)).append(XorStringDecoderB.decode(""))
            .append(Util.zeroEsquerda(Integer.toString(rs.getInt(XorStringDecoderB.decode(""))), 5)).append(XorStringDecoderB.decode(""))
            .append(Util.zeroEsquerda(Integer.toString(rs.getInt(XorStringDecoderB.decode(""))), 5)).append(XorStringDecoderB.decode("")).append(XorStringDecoderB.decode("")).append(XorStringDecoderB.decode(""))
            .append(Util.zeroEsquerda(Integer.toString(rs.getInt(XorStringDecoderB.decode(""))), 5)).append(XorStringDecoderB.decode(""));
      }
      nutri.write(novaLinha.toString().getBytes());
      nutri.write(Util.newLine().getBytes());
    }

    // The item line is only queued here; it is written to cadTxt after the loop in geraRemessa.
    LinhaArquivoItemBalanca novaLinha = new LinhaArquivoItemBalanca();
    novaLinha.setCodigo(codigo);
    novaLinha.setLinha(x);
    addLinhaArquivoItem(novaLinha);

    if (isGerarArquivoFornecedores(150)) {
      // The supplier is looked up by an id column from the row, and nothing is written when the
      // map has no entry for it.
      FornecedorProdutoBalancaPOJO fornecedorProduto = (FornecedorProdutoBalancaPOJO) getMapaFornecedores(150).get(rs.getLong(XorStringDecoderB.decode("")));
      if (fornecedorProduto != null) {
        String codigoArquivo = Util.zeroEsquerda(Integer.toString(fornecedorProduto.getCodigoBalanca().intValue()), 6);
        String linha = XorStringDecoderB.decode("") + codigo + codigoArquivo;
        String nome = XorStringDecoderB.decode("") + fornecedorProduto.getNome();
        // The label prefix is chosen by length: 18 characters is the length of a formatted CNPJ
        // such as 12.345.678/0001-90, and any other length takes the second prefix.
        String documentos = (fornecedorProduto.getCnpjCpf().length() == 18 ? XorStringDecoderB.decode("") : XorStringDecoderB.decode("")) + fornecedorProduto.getCnpjCpf() + XorStringDecoderB.decode("")
            + fornecedorProduto.getInscricaoEstadual();
        String endereco = fornecedorProduto.getEnderecoCompleto();
        // Name, documents and address each fill exactly 56 columns and end with a newline.
        linha += Util.padl(Util.left(nome, 56), 56) + Util.newLine();
        linha += Util.padl(Util.left(documentos, 56), 56) + Util.newLine();
        linha += Util.padl(Util.left(endereco, 56), 56) + Util.newLine();
        fornecedores.write(linha.getBytes());
        fornecedores.write(XorStringDecoderB.decode("").getBytes());
        fornecedores.write(Util.newLine().getBytes());
      }
    }

    // The sector record is the sector cut and padded to 12 columns, then the padded code, a
    // trailer and a newline.
    String s = Util.padl(Util.left(setorProduto, 12), 12);
    setor.write(s.getBytes());
    setor.write(codigo.getBytes());
    setor.write(XorStringDecoderB.decode("").getBytes());
    setor.write(Util.newLine().getBytes());
  }

  /**
   * Renders the value with BigDecimal.toString and removes every occurrence of two decoded
   * substrings. Callers then zero-pad the result to five characters.
   */
  public String retiraPontuacao(BigDecimal big) {
    String num = big.toString();
    num = num.replace(XorStringDecoderB.decode(""), "");
    num = num.replace(XorStringDecoderB.decode(""), "");
    return num;
  }

}
