package com.itheima.wheelpicker;

public final class R {
    private R(){}

    public static final class array{
        public static final int WheelArrayWeek=0x7f030001;
        public static final int WheelArrayDefault=0x7f030000;
        private array(){}
    }

    public static final class attr{
        public static final int wheel_atmospheric=0x7f04028f;
        public static final int wheel_curtain=0x7f040290;
        public static final int wheel_curtain_color=0x7f040291;
        public static final int wheel_curved=0x7f040292;
        public static final int wheel_cyclic=0x7f040293;
        public static final int wheel_data=0x7f040294;
        public static final int wheel_indicator=0x7f040295;
        public static final int wheel_indicator_color=0x7f040296;
        public static final int wheel_indicator_size=0x7f040297;
        public static final int wheel_item_align=0x7f040298;
        public static final int wheel_item_space=0x7f040299;
        public static final int wheel_item_text_color=0x7f04029a;
        public static final int wheel_item_text_size=0x7f04029b;
        public static final int wheel_maximum_width_text=0x7f04029c;
        public static final int wheel_maximum_width_text_position=0x7f04029d;
        public static final int wheel_same_width=0x7f04029e;
        public static final int wheel_selected_item_position=0x7f04029f;
        public static final int wheel_selected_item_text_color=0x7f0402a0;
        public static final int wheel_visible_item_count=0x7f0402a1;
        private attr(){}
    }

    public static final class dimen{
        public static final int WheelIndicatorSize=0x7f070000;
        public static final int WheelItemSpace=0x7f070001;
        public static final int WheelItemTextSize=0x7f070002;
        public static final int WheelMargins=0x7f070003;
        private dimen(){}
    }

    public static final class id{
        public static final int center=0x7f090047;
        public static final int left=0x7f0900d4;
        public static final int right=0x7f090139;
        public static final int wheel_date_picker_day=0x7f090346;
        public static final int wheel_date_picker_day_tv=0x7f090347;
        public static final int wheel_date_picker_month=0x7f090348;
        public static final int wheel_date_picker_month_tv=0x7f090349;
        public static final int wheel_date_picker_year=0x7f09034a;
        public static final int wheel_date_picker_year_tv=0x7f09034b;
        private id(){}
    }

    public static final class layout{
        public static final int view_wheel_date_picker=0x7f0c0116;
        private layout(){}
    }

    public static final class string{
        public static final int Day=0x7f100000;
        public static final int Month=0x7f100001;
        public static final int Year=0x7f100002;
        private string(){}
    }

    public static final class styleable{
        public static final int[] WheelPicker={R.attr.wheel_atmospheric, R.attr.wheel_curtain, R.attr.wheel_curtain_color, R.attr.wheel_curved, R.attr.wheel_cyclic, R.attr.wheel_data, R.attr.wheel_indicator, R.attr.wheel_indicator_color, R.attr.wheel_indicator_size, R.attr.wheel_item_align, R.attr.wheel_item_space, R.attr.wheel_item_text_color, R.attr.wheel_item_text_size, R.attr.wheel_maximum_width_text, R.attr.wheel_maximum_width_text_position, R.attr.wheel_same_width, R.attr.wheel_selected_item_position, R.attr.wheel_selected_item_text_color, R.attr.wheel_visible_item_count};
        public static final int WheelPicker_wheel_atmospheric=0;
        public static final int WheelPicker_wheel_curtain=1;
        public static final int WheelPicker_wheel_curtain_color=2;
        public static final int WheelPicker_wheel_curved=3;
        public static final int WheelPicker_wheel_cyclic=4;
        public static final int WheelPicker_wheel_data=5;
        public static final int WheelPicker_wheel_indicator=6;
        public static final int WheelPicker_wheel_indicator_color=7;
        public static final int WheelPicker_wheel_indicator_size=8;
        public static final int WheelPicker_wheel_item_align=9;
        public static final int WheelPicker_wheel_item_space=10;
        public static final int WheelPicker_wheel_item_text_color=11;
        public static final int WheelPicker_wheel_item_text_size=12;
        public static final int WheelPicker_wheel_maximum_width_text=13;
        public static final int WheelPicker_wheel_maximum_width_text_position=14;
        public static final int WheelPicker_wheel_same_width=15;
        public static final int WheelPicker_wheel_selected_item_position=16;
        public static final int WheelPicker_wheel_selected_item_text_color=17;
        public static final int WheelPicker_wheel_visible_item_count=18;
        private styleable(){}
    }
}
