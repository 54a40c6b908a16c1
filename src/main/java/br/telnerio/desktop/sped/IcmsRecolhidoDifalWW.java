/*
 * Lists ICMS DIFAL payment records in a work-with window whose table can be narrowed by a period
 * and a state chosen in the header. The constructor wires the business rule, sets the period field
 * to the current date, and runs filtrar() once, so the table opens already limited to that month.
 * Each header control is built lazily by its getter, so every caller shares one instance. The
 * filter button rebuilds the grid's references and conditions from the two fields and reloads the
 * table.
 */
package br.telnerio.desktop.sped;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.regranegocio.EstadoCommonRN;
import br.telnerio.commons.sped.regranegocio.IcmsRecolhidoDifalRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDateTableCellRenderer;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class IcmsRecolhidoDifalWW
  extends JanelaTrabalharCom<IcmsRecolhidoDifalRN>
{
  private UnicoAutoCompletionComboBox comboEstado;
  private UnicoDateField editPeriodo;
  private UnicoButton botaFiltrar;
  private UnicoButton botaoLimparFiltro;
  
  public IcmsRecolhidoDifalWW()
  {
    // The first argument is passed as null to the inherited window constructor.
    super(null, XorStringDecoderA.decode(""));
    setRegraNegocio(IcmsRecolhidoDifalRN.getInstance());
    
    // Registers a date cell renderer for one table column, so that column shows formatted dates
    // instead of raw values.
    getTablePanel().getMapRenderer().put(XorStringDecoderA.decode(""), new UnicoDateTableCellRenderer(XorStringDecoderA.decode("")));
    
    montaJanela();
    setColunaDescricao(XorStringDecoderA.decode(""));
    // The period must be set before filtrar() below, because filtrar reads it to build the initial
    // year and month conditions.
    getEditPeriodo().setValor(DataHoraFactory.getData());
    
    filtrar();
    // Header components appear in the order added: a label, then the period field, a label, then
    // the state combo, then the filter and clear buttons.
    addComponenteCabecalho(new UnicoLabel(XorStringDecoderA.decode("")));
    addComponenteCabecalho(getEditPeriodo());
    addComponenteCabecalho(new UnicoLabel(XorStringDecoderA.decode("")));
    addComponenteCabecalho(getComboEstado());
    addComponenteCabecalho(getBotaoFiltrar());
    addComponenteCabecalho(getBotaoLimparFiltro());
  }
  
  @Override
  protected JanelaTransacao criaTransacaoFilha()
  {
    // Each child transaction gets this window's id, so it is opened in the context of this list.
    return new IcmsRecolhidoDifalTransacao(getId(), XorStringDecoderA.decode(""));
  }
  
  private UnicoButton getBotaoFiltrar()
  {
    // Built on first call only, so the listener is attached once however often the getter runs.
    if (this.botaFiltrar == null)
    {
      this.botaFiltrar = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.FILTRO);
      this.botaFiltrar.setText(XorStringDecoderA.decode(""));
      this.botaFiltrar.addActionListener(new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent evento)
        {
          IcmsRecolhidoDifalWW.this.filtrar();
        }
      });
    }
    return this.botaFiltrar;
  }
  
  public UnicoDateField getEditPeriodo()
  {
    if (this.editPeriodo == null)
    {
      this.editPeriodo = new UnicoDateField(XorStringDecoderA.decode(""));
      this.editPeriodo.setMascara(XorStringDecoderA.decode(""));
      // Turning off validation on save lets the period stay empty, which filtrar treats as no
      // period filter.
      this.editPeriodo.setValidaComponenteAoGravar(false);
    }
    return this.editPeriodo;
  }
  
  public UnicoAutoCompletionComboBox getComboEstado()
  {
    if (this.comboEstado == null)
    {
      this.comboEstado = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 16);
      // The combo takes its options and its selected id from the state business rule, and filtrar
      // reads that id through getValorLong().
      this.comboEstado.setRegraNegocio(EstadoCommonRN.getInstance());
    }
    return this.comboEstado;
  }
  
  public UnicoButton getBotaoLimparFiltro()
  {
    if (this.botaoLimparFiltro == null)
    {
      this.botaoLimparFiltro = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.LIMPAR);
      this.botaoLimparFiltro.setText(XorStringDecoderA.decode(""));
      this.botaoLimparFiltro.addActionListener(new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent evento)
        {
          // Clearing only empties both fields, and the table keeps its current rows until filtrar
          // runs again from the filter button.
          IcmsRecolhidoDifalWW.this.getComboEstado().setValor(null);
          IcmsRecolhidoDifalWW.this.getEditPeriodo().setValor(null);
        }
      });
    }
    return this.botaoLimparFiltro;
  }
  
  /**
   * Starts from empty lists on each call, so conditions from an earlier filter never carry over,
   * and with both fields empty the grid is reloaded with no conditions at all.
   */
  private void filtrar()
  {
    List<Condicao> condicoes = new ArrayList();
    List<Referencia> referencias = new ArrayList();
    if (getEditPeriodo().getLocalDate() != null)
    {
      LocalDate periodo = getEditPeriodo().getLocalDate();
      referencias.add(new Referencia(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
      // The YEAR and MONTH references let the grid compare the date column by its parts, so any
      // day in the chosen month matches; a period in month 3 yields conditions year = that year
      // and month = 3.
      referencias.add(new Referencia(Funcao.YEAR, XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
      referencias.add(new Referencia(Funcao.MONTH, XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
      condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, periodo.getYear()));
      condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, periodo.getMonthValue()));
    }
    // A state id that is null or zero counts as no selection, so the state condition is added only
    // for a real id.
    if (!Util.longNullOuZero(getComboEstado().getValorLong()))
    {
      referencias.add(new Referencia(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
      condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, getComboEstado().getValorLong()));
    }
    // References are set before conditions, and the refresh comes last, so the reload runs with
    // both lists in place.
    getTablePanel().getGridControler().setReferencias(referencias);
    getTablePanel().getGridControler().setCondicoes(condicoes);
    getTablePanel().atualizaTabela();
  }
}
