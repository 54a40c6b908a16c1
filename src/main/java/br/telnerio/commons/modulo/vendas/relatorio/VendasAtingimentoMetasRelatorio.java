/*
 * Builds a sales-goal attainment report for one MetaVendas through UViewer and returns the
 * resulting Remessa. getRelatorio writes the report parameters, reloads the goal by its id and
 * then, depending on the two Boolean flags, calls montaRelatorio once per branch and once per
 * seller, with branch sections always before seller sections. Each montaRelatorio call runs its
 * own query, writes a month header row, prints the result rows in blocks of twelve values followed
 * by two total rows, and ends with a footer. The one UViewer is shared by all these calls, so
 * sections appear in call order between inicioRelatorio and fimRelatorio.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.EnumMeses;
import br.telnerio.commons.domain.pojo.vendas.MetaVendas;
import br.telnerio.commons.domain.pojo.vendas.MetaVendasFilial;
import br.telnerio.commons.domain.pojo.vendas.MetaVendasVendedor;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.vendas.regranegocio.MetaVendasRN;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class VendasAtingimentoMetasRelatorio extends AbstractRelatorio {

    /**
     * Section-type marker passed as tipo for branch sections; montaRelatorio compares tipo with it
     * to pick the query parameter slot, and also prints it before the section name.
     */
    static final String F = "";
    
    /**
     * Section-type marker passed as tipo for seller sections and printed before the seller's name
     * in the section title.
     */
    static final String V = "";
    
    /**
     * imprimirFilial and imprimirVendedor are unboxed in the conditions below, so both must be
     * non-null, and meta must carry an id because it is reloaded by that id. When both flags are
     * false the report holds only the parameter lines and no sections.
     */
    public Remessa getRelatorio(
            SaidaRelatorio saidaRelatorio,
            List<Filial> filiais, Entidade entidade, MetaVendas meta, 
            Boolean imprimirFilial, Boolean imprimirVendedor
    ) throws UnicoMensagemUsuarioException {
        // Thirteen equal widths of 25: one label column followed by one column per month, matching
        // the header row that montaRelatorio writes for every section.
        UViewer uViewer = 
                new UViewer(
                    saidaRelatorio, XorStringDecoderB.decryptWithFixedKey(
                            ""
                    ), new int[] {25, 25, 25, 25, 25, 25, 25, 25, 25, 25, 25, 25, 25}
                );        
        
        uViewer.setFonte(new Font(Font.HELVETICA, 6.0f, Font.NORMAL));
        uViewer.inicioRelatorio();
        
        uViewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(
                ""
                ), meta.toString()
        );
        
        // Parameter lines are written from the caller's objects before meta is reloaded, so the
        // goal parameter uses the passed instance's toString.
        if (imprimirFilial && !Util.listNullOrEmpty(filiais)) {
            imprimirParametroFilias(uViewer, filiais);
        }
        
        if (imprimirVendedor && entidade !=null) {
            uViewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(
                    ""
                    ), new StringBuilder().append(entidade.getCodigo())
                            .append(XorStringDecoderB.decryptWithFixedKey(
                                ""
                            )
                    ).append(entidade.getNome()).toString()
            );        
        }
        
        // Reloading provides the branch and seller goal lists used below; after this point only
        // the reloaded meta is read.
        meta = MetaVendasRN.getInstance().buscarPorId(meta.getId());
        
        // With no branch filter, one section is written per branch stored in the goal; with a
        // filter, one section per filtered branch, even if the goal stores none. For example, an
        // empty filiais list and three stored branches give three sections.
        if (imprimirFilial && !Util.listNullOrEmpty(meta.getCadastroMetasFilial()) && Util.listNullOrEmpty(filiais)) {
            for (MetaVendasFilial filial : meta.getCadastroMetasFilial()) {
                montaRelatorio(
                        meta, 
                        uViewer, 
                        filial.getIdFilial(), 
                        F,
                        filial.getDescricaoFilial()
                );
            }
        } else if (imprimirFilial && !Util.listNullOrEmpty(filiais)) {
            for (Filial filial : filiais) {
                montaRelatorio(
                        meta, 
                        uViewer, 
                        filial.getId(), 
                        F,
                        filial.toString()
                );
            }
        }
        
        // Same choice for sellers: without a chosen entidade every stored seller gets a section;
        // with one, only that seller gets a section, labelled by its toString.
        if (imprimirVendedor && !Util.listNullOrEmpty(meta.getCadastroMetasVendedor()) && entidade ==null) {
            for (MetaVendasVendedor vendedor : meta.getCadastroMetasVendedor()) {
                montaRelatorio(
                        meta, 
                        uViewer, 
                        vendedor.getIdEntidadeVendedor(), 
                        V,
                        vendedor.getNomeVendedor()
                );
            }
        } else if (imprimirVendedor && entidade !=null) {
            montaRelatorio(
                    meta, uViewer, entidade.getId(), V, entidade.toString()
            );    
        }
        
        uViewer.fimRelatorio();
        return uViewer.getRemessa();
    }

    /**
     * Writes one section: title line, header row, data rows from the query for meta and id, then a
     * footer. tipo decides which query parameter receives id.
     */
    private void montaRelatorio(MetaVendas meta, UViewer uViewer, Long id, String tipo, String nome) {
        USelect sel = new USelect(XorStringDecoderB.decryptWithFixedKey(
                ""
                )
        );
        
        // the id goes to the third parameter for F and to the second one otherwise
        List parametros = new ArrayList<>();
        // The goal id is always bound first; the slot that does not get id is bound as null.
        parametros.add(meta.getId());
        parametros.add(tipo.equals(F) ? null : id);
        parametros.add(tipo.equals(F) ? id : null);
        sel.setParametros(parametros);
        
        // Fourteen columns are added in all; the loop below reads result values back by column
        // name through getString and getBigDecimal.
        sel.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(
                ""
                )
           )
        );
        
        sel.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(
                ""
                )
           )
        );
        
        sel.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(
                ""
                )
           )
        );
        
        sel.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(
                ""
                )
           )
        );
        
        sel.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(
                ""
                )
           )
        );
        
        sel.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(
                ""
                )
           )
        );
        
        sel.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(
                ""
                )
           )
        );
        
        sel.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(
                ""
                )
           )
        );
        
        sel.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(
                ""
                )
           )
        );
        
        sel.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(
               ""
                )
           )
        );
        
        sel.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(
                ""
                )
           )
        );
        
        sel.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(
                ""
                )
           )
        );
        
        sel.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(
                ""
                )
           )
        );
        
        sel.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(
                ""
                )
           )
        );        
        
        // The query runs only at executaQuery, after the title and header row have been written.
        Sql sql = new Sql(sel);
        uViewer.escreveTextoSemFundo(new StringBuilder().append(tipo)
                .append(XorStringDecoderB.decryptWithFixedKey(
                        ""
                )
               ).append(nome).toString()
        );
             
        uViewer.inicioLinha();
        uViewer.escreveColunaComFundo(XorStringDecoderB.decryptWithFixedKey(
                ""
                )
        );
        
        // Header row: one label cell, then one cell per EnumMeses constant in declaration order;
        // each data block below holds twelve values.
        for (EnumMeses enumMes : EnumMeses.values()) {
            uViewer.escreveColunaComFundo(enumMes.getDescricao(), true);
        }        
        uViewer.fimLinha();    
        
        sql.executaQuery();
        // nLinha is the position, from 1 to 12, of the next value in the current block; the two
        // lists collect that block's values for its total rows.
        int nLinha = 1;
        List<BigDecimal> totaisMesMetaGerada = new ArrayList<>();
        List<BigDecimal> totaisMesAtingimento = new ArrayList<>();
         
        // every 12 rows (one per month) make up one block with its two total lines
        while (sql.next()) {
            
            // A new block starts on the first row and after twelve values: after the 12th row
            // nLinha is 13, so the 13th row prints a new block title from two string columns,
            // opens a row with its label cell and resets nLinha to 1.
            if (nLinha == 1 || nLinha > 12) {
                uViewer.escreveTexto(
                     new StringBuilder().append(XorStringDecoderB.decryptWithFixedKey(
                            ""
                           )
                   ).append(sql.getString(XorStringDecoderB.decryptWithFixedKey(
                           ""
                           ))
                   ).append(XorStringDecoderB.decryptWithFixedKey(
                           ""
                           )
                   ).append(sql.getString(XorStringDecoderB.decryptWithFixedKey(
                           ""
                           ))
                   ).toString()
                       
                );
                uViewer.inicioLinha();
                uViewer.escreveColuna(XorStringDecoderB.decryptWithFixedKey(
                        ""
                ));
                
                nLinha = 1;
            }
            
            // One value goes into the open row and another is kept for the first total row; the
            // total rows later list the kept values one per column, not a sum.
            uViewer.escreveColuna(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));            
            totaisMesMetaGerada.add(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            
            nLinha++;
            
            // Kept for the second total row, one entry per data row of the block.
            totaisMesAtingimento.add(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            
            // Reached only when the twelfth value of a block has been written; a last block with
            // fewer than twelve rows gets no total rows.
            if (nLinha > 12) {
                uViewer.fimLinha();
                
                uViewer.inicioLinha();
                uViewer.escreveColuna(XorStringDecoderB.decryptWithFixedKey(
                        ""
                ));
                totaisMesMetaGerada.forEach(v->uViewer.escreveColuna(v));
                uViewer.fimLinha();
                
                uViewer.inicioLinha();
                uViewer.escreveColuna(XorStringDecoderB.decryptWithFixedKey(
                        ""
                ));
                totaisMesAtingimento.forEach(v->uViewer.escreveColuna(v));
                uViewer.fimLinha();
        
                // Clearing here keeps each block's total rows limited to its own twelve values.
                totaisMesMetaGerada.clear();
                totaisMesAtingimento.clear();
            } 
        }        
        
        // The query is closed before the footer, so each section ends with its own footer after
        // its data.
        sql.close();
        
        escreveRodape(uViewer);
    }    

    /**
     * Opens, writes and closes one footer entry on the shared viewer; montaRelatorio calls it once
     * per section.
     */
    private void escreveRodape(UViewer uViewer){
        uViewer.inicioRodape();
        uViewer.escreveRodape(
                1, ""
        );
        uViewer.fimRodape();
    }
}
